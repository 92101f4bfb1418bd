/*
 * Reads and writes FinalTestQuestionDto as a JSON object through Moshi, using per-type delegate
 * adapters fetched once from the Moshi instance. fromJson matches keys against a fixed table and
 * tracks which of the six fields appeared in a bit mask. It then builds the object either directly
 * or through Kotlin's default-argument constructor, which is cached after its first lookup. toJson
 * writes the same six keys in the same order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinalTestQuestionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinalTestQuestionDto>() {
    /**
     * selectName returns an index into this table, 0 for "id" through 5 for
     * "multipleCorrectAnswers", or -1 for any other key; each index owns one mask bit in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "lectureId",
            "question",
            "explanation",
            "options",
            "multipleCorrectAnswers",
        )

    /**
     * Shared by id and lectureId; because it is nullable, a JSON null reads as null instead of
     * failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "question")

    private val nullableListOfQuizOptionDtoAdapter: JsonAdapter<List<QuizOptionDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, QuizOptionDto::class.java),
            emptySet(),
            "options",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "multipleCorrectAnswers")

    /**
     * Set lazily by fromJson when a field is missing; volatile so that a stored lookup is visible
     * to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<FinalTestQuestionDto>? = null

    /**
     * 42 is the exact length of the result: 21 for the prefix with its parenthesis, 20 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(").append("FinalTestQuestionDto").append(')') }

    override fun fromJson(reader: JsonReader): FinalTestQuestionDto {
        var id: Long? = null
        var lectureId: Long? = null
        var question: String? = null
        var explanation: String? = null
        var options: List<QuizOptionDto>? = null
        var multipleCorrectAnswers: Boolean? = null
        // Starts with all bits set; each key read clears its own bit, bit 0 for id through bit 5
        // for multipleCorrectAnswers, so a low bit still set marks an absent key. A repeated key
        // overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    lectureId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    question = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    explanation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    options = nullableListOfQuizOptionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    multipleCorrectAnswers = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, so this branch runs only when all six
        // keys appeared, and a JSON null still counts as present. If "explanation" is missing, bit
        // 3 stays set, mask0 is 0xffffffc8 and control takes the else branch.
        if (mask0 == 0xffffffc0.toInt()) {
            return FinalTestQuestionDto(
                id = id,
                lectureId = lectureId,
                question = question,
                explanation = explanation,
                options = options,
                multipleCorrectAnswers = multipleCorrectAnswers,
            )
        } else {
            // This constructor takes the six values, then the mask, then a marker argument; each
            // parameter whose mask bit is set gets its declared default.
            val localConstructor: Constructor<FinalTestQuestionDto> =
                this.constructorRef ?: FinalTestQuestionDto::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id,
                lectureId,
                question,
                explanation,
                options,
                multipleCorrectAnswers,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FinalTestQuestionDto?,
    ) {
        // Null is refused rather than written; nullSafe() wraps the adapter when nullable values
        // must be written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("lectureId")
        nullableLongAdapter.toJson(writer, value_.lectureId)
        writer.name("question")
        nullableStringAdapter.toJson(writer, value_.question)
        writer.name("explanation")
        nullableStringAdapter.toJson(writer, value_.explanation)
        writer.name("options")
        nullableListOfQuizOptionDtoAdapter.toJson(writer, value_.options)
        writer.name("multipleCorrectAnswers")
        nullableBooleanAdapter.toJson(writer, value_.multipleCorrectAnswers)
        writer.endObject()
    }
}
