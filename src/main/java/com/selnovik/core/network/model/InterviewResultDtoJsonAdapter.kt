/*
 * Converts InterviewResultDto to and from JSON with Moshi. fromJson reads the four known keys
 * through per-type delegate adapters and keeps a bit mask of which keys appeared. If every key
 * appeared it calls the plain constructor; otherwise it calls Kotlin's default-argument
 * constructor, found by reflection and cached. toJson writes the same four keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewResultDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InterviewResultDto>() {
    /**
     * The order of these names sets the indices that selectName returns in fromJson, so reordering
     * them means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("correctCount", "totalQuestions", "correctPercent", "items")

    /**
     * Shared by correctCount and totalQuestions, since both are nullable Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "correctCount")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "correctPercent")

    private val nullableListOfInterviewResultItemDtoAdapter:
        JsonAdapter<List<InterviewResultItemDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                InterviewResultItemDto::class.java,
            ),
            emptySet(),
            "items",
        )

    /**
     * Caches the default-argument constructor, so reflection runs only for the first object that
     * lacks a key; concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<InterviewResultDto>? = null

    override fun toString(): String =
        buildString(capacity = 40) {
            append("GeneratedJsonAdapter(").append("InterviewResultDto").append(')')
        }

    override fun fromJson(reader: JsonReader): InterviewResultDto? =
        reader.run {
            var correctCount: Int? = null
            var totalQuestions: Int? = null
            var correctPercent: Double? = null
            var items: List<InterviewResultItemDto>? = null
            // Each of the low four bits stands for one key and starts set; reading a key clears
            // its bit even when the value is JSON null, and a repeated key just overwrites the
            // earlier value.
            var mask0 = -1
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        correctCount = nullableIntAdapter.fromJson(this)
                        mask0 = mask0 and (1.inv())
                    }
                    1 -> {
                        totalQuestions = nullableIntAdapter.fromJson(this)
                        mask0 = mask0 and (2.inv())
                    }
                    2 -> {
                        correctPercent = nullableDoubleAdapter.fromJson(this)
                        mask0 = mask0 and (4.inv())
                    }
                    3 -> {
                        items = nullableListOfInterviewResultItemDtoAdapter.fromJson(this)
                        mask0 = mask0 and (8.inv())
                    }
                    -1 -> {
                        // selectName returns -1 for names not in options; the name and its whole
                        // value are skipped so unknown fields don't fail the parse.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // With all four bits cleared the mask is 0xfffffff0, meaning every key was present, so
            // the plain constructor applies.
            return@run if (mask0 == 0xfffffff0.toInt()) {
                InterviewResultDto(
                    correctCount = correctCount,
                    totalQuestions = totalQuestions,
                    correctPercent = correctPercent,
                    items = items,
                )
            } else {
                // Example: JSON with only correctCount and items gives -1 and ~1 and ~8 =
                // 0xfffffff6; bits 2 and 4 stay set, so this constructor uses the declared
                // defaults for totalQuestions and correctPercent. The parameter types must follow
                // the class's field order, then the Int mask and the marker.
                val localConstructor: Constructor<InterviewResultDto> =
                    constructorRef
                        ?: InterviewResultDto::class.java.getDeclaredConstructor(
                            Int::class.javaObjectType,
                            Int::class.javaObjectType,
                            Double::class.javaObjectType,
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { constructorRef = it }
                localConstructor.newInstance(
                    correctCount,
                    totalQuestions,
                    correctPercent,
                    items,
                    mask0,
                    null,
                )
            }
        }

    override fun toJson(
        writer: JsonWriter,
        value_: InterviewResultDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, null values included; whether those nulls reach the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("correctCount")
        nullableIntAdapter.toJson(writer, value_.correctCount)
        writer.name("totalQuestions")
        nullableIntAdapter.toJson(writer, value_.totalQuestions)
        writer.name("correctPercent")
        nullableDoubleAdapter.toJson(writer, value_.correctPercent)
        writer.name("items")
        nullableListOfInterviewResultItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
