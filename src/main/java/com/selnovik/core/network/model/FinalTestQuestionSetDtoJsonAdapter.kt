/*
 * Reads and writes FinalTestQuestionSetDto as a JSON object through Moshi, delegating each value
 * to a per-type adapter, including one for the nested List<FinalTestQuestionDto>. fromJson records
 * which of the nine keys appeared in a bit mask. It calls the primary constructor when all of them
 * appeared, and otherwise Kotlin's default-argument constructor, found by reflection once and kept
 * in a volatile field. Since every parameter defaults to null, an absent key and an explicit JSON
 * null both end as null. toJson writes all nine keys in constructor order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinalTestQuestionSetDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinalTestQuestionSetDto>() {
    /**
     * Indices follow constructor order, 0 for "courseId" through 8 for "questions"; selectName
     * gives -1 for any other key, and that key is skipped along with its value.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "courseId",
            "courseTitle",
            "totalQuestions",
            "durationMinutes",
            "thresholdPass",
            "isRandom",
            "startedAt",
            "endedAt",
            "questions",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "courseId")

    /**
     * Shared by courseTitle, startedAt and endedAt; startedAt and endedAt stay raw strings, with
     * no date parsing here.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "courseTitle")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "totalQuestions")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "thresholdPass")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRandom")

    /**
     * Built as a parameterized List type so Moshi supplies a list adapter whose elements use the
     * FinalTestQuestionDto adapter; a JSON null list reads as null, not as an empty list.
     */
    private val nullableListOfFinalTestQuestionDtoAdapter: JsonAdapter<List<FinalTestQuestionDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, FinalTestQuestionDto::class.java),
            emptySet(),
            "questions",
        )

    /**
     * Null until a fromJson call meets a missing key; later calls reuse the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FinalTestQuestionSetDto>? = null

    /**
     * 45 is the exact length of the result: 21 for the prefix, 23 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("FinalTestQuestionSetDto").append(')') }

    override fun fromJson(reader: JsonReader): FinalTestQuestionSetDto {
        var courseId: Long? = null
        var courseTitle: String? = null
        var totalQuestions: Int? = null
        var durationMinutes: Int? = null
        var thresholdPass: Double? = null
        var isRandom: Boolean? = null
        var startedAt: String? = null
        var endedAt: String? = null
        var questions: List<FinalTestQuestionDto>? = null
        // Each key clears one of the low nine bits, bit 0 for courseId through bit 8 for
        // questions; bits still set mark keys that the JSON lacked.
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
                    courseId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    courseTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    totalQuestions = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    durationMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    thresholdPass = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    isRandom = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

                6 -> {
                    startedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }

                7 -> {
                    endedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }

                8 -> {
                    questions = nullableListOfFinalTestQuestionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with the low nine bits cleared. For example, JSON holding only courseId
        // and questions clears bits 0 and 8, leaving mask0 = 0xfffffefe, so the reflective path
        // runs.
        if (mask0 == 0xfffffe00.toInt()) {
            return FinalTestQuestionSetDto(
                courseId = courseId,
                courseTitle = courseTitle,
                totalQuestions = totalQuestions,
                durationMinutes = durationMinutes,
                thresholdPass = thresholdPass,
                isRandom = isRandom,
                startedAt = startedAt,
                endedAt = endedAt,
                questions = questions,
            )
        } else {
            // Parameter types must match the declaration exactly, with Integer.TYPE for the mask
            // and the marker class last; any change to the data class's fields must also be made
            // here, in the options table and in the mask constant.
            val localConstructor: Constructor<FinalTestQuestionSetDto> =
                this.constructorRef ?: FinalTestQuestionSetDto::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Double::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Set bits make the constructor substitute each missing parameter's default; null
            // fills the marker slot.
            return localConstructor.newInstance(
                courseId,
                courseTitle,
                totalQuestions,
                durationMinutes,
                thresholdPass,
                isRandom,
                startedAt,
                endedAt,
                questions,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FinalTestQuestionSetDto?,
    ) {
        // Null is refused rather than written; wrap the adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields pass through the nullable delegates; whether their name and null value
        // appear in the output depends on the writer's serializeNulls setting.
        writer.name("courseId")
        nullableLongAdapter.toJson(writer, value_.courseId)
        writer.name("courseTitle")
        nullableStringAdapter.toJson(writer, value_.courseTitle)
        writer.name("totalQuestions")
        nullableIntAdapter.toJson(writer, value_.totalQuestions)
        writer.name("durationMinutes")
        nullableIntAdapter.toJson(writer, value_.durationMinutes)
        writer.name("thresholdPass")
        nullableDoubleAdapter.toJson(writer, value_.thresholdPass)
        writer.name("isRandom")
        nullableBooleanAdapter.toJson(writer, value_.isRandom)
        writer.name("startedAt")
        nullableStringAdapter.toJson(writer, value_.startedAt)
        writer.name("endedAt")
        nullableStringAdapter.toJson(writer, value_.endedAt)
        writer.name("questions")
        nullableListOfFinalTestQuestionDtoAdapter.toJson(writer, value_.questions)
        writer.endObject()
    }
}
