/*
 * Converts InterviewResultItemDto to and from JSON with Moshi. fromJson reads up to seven known
 * keys through five delegate adapters and records in a bit mask which keys appeared. It builds the
 * item with the plain constructor when all seven are present, and with the cached default-argument
 * constructor otherwise. toJson writes every field under its key in declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewResultItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InterviewResultItemDto>() {
    /**
     * Positions here are the selectName indices 0 to 6 handled in fromJson, so the two lists must
     * stay in step.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "questionId",
            "question",
            "options",
            "selectedOptionIds",
            "correctOptionIds",
            "correct",
            "explanation",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "questionId")

    /**
     * Reused for both question and explanation.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "question")

    private val nullableListOfInterviewOptionDtoAdapter:
        JsonAdapter<List<InterviewOptionDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                InterviewOptionDto::class.java,
            ),
            emptySet(),
            "options",
        )

    /**
     * Reused for selectedOptionIds and correctOptionIds, each read as a list of boxed Long.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Long::class.javaObjectType,
            ),
            emptySet(),
            "selectedOptionIds",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "correct")

    /**
     * Filled on the first object that lacks a key and reused afterwards; volatile so other threads
     * see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<InterviewResultItemDto>? = null

    override fun toString(): String =
        buildString(capacity = 44) {
            append("GeneratedJsonAdapter(").append("InterviewResultItemDto").append(')')
        }

    override fun fromJson(reader: JsonReader): InterviewResultItemDto? =
        reader.run {
            var questionId: Long? = null
            var question: String? = null
            // The underscore keeps this local from shadowing the options field that
            // selectName(options) reads in the loop below.
            var options_: List<InterviewOptionDto>? = null
            var selectedOptionIds: List<Long>? = null
            var correctOptionIds: List<Long>? = null
            var correct: Boolean? = null
            var explanation: String? = null
            // Bits 0 to 6 track the seven keys; each starts set and is cleared once its key is
            // read, whether or not the value is null.
            var mask0 = -1
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    0 -> {
                        questionId = nullableLongAdapter.fromJson(this)
                        mask0 = mask0 and (1.inv())
                    }
                    1 -> {
                        question = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and (2.inv())
                    }
                    2 -> {
                        options_ = nullableListOfInterviewOptionDtoAdapter.fromJson(this)
                        mask0 = mask0 and (4.inv())
                    }
                    3 -> {
                        selectedOptionIds = nullableListOfLongAdapter.fromJson(this)
                        mask0 = mask0 and (8.inv())
                    }
                    4 -> {
                        correctOptionIds = nullableListOfLongAdapter.fromJson(this)
                        mask0 = mask0 and (0x10.inv())
                    }
                    5 -> {
                        correct = nullableBooleanAdapter.fromJson(this)
                        mask0 = mask0 and (0x20.inv())
                    }
                    6 -> {
                        explanation = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and (0x40.inv())
                    }
                    -1 -> {
                        // Unknown keys are skipped together with their values, so extra fields in
                        // the payload are ignored.
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // 0xffffff80 means the seven low bits are all clear, that is, every key was present.
            return@run if (mask0 == 0xffffff80.toInt()) {
                InterviewResultItemDto(
                    questionId = questionId,
                    question = question,
                    options = options_,
                    selectedOptionIds = selectedOptionIds,
                    correctOptionIds = correctOptionIds,
                    correct = correct,
                    explanation = explanation,
                )
            } else {
                // Example: only questionId and correct present gives -1 and ~1 and ~0x20 =
                // 0xffffffde; the five bits still set make this constructor fill those fields with
                // their null defaults. The types must mirror the data class's parameter order,
                // then the Int mask and the marker, or getDeclaredConstructor throws.
                val localConstructor: Constructor<InterviewResultItemDto> =
                    constructorRef
                        ?: InterviewResultItemDto::class.java.getDeclaredConstructor(
                            Long::class.javaObjectType,
                            String::class.java,
                            List::class.java,
                            List::class.java,
                            List::class.java,
                            Boolean::class.javaObjectType,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { constructorRef = it }
                // The trailing null fills the marker parameter, which only serves to give this
                // constructor a distinct signature.
                localConstructor.newInstance(
                    questionId,
                    question,
                    options_,
                    selectedOptionIds,
                    correctOptionIds,
                    correct,
                    explanation,
                    mask0,
                    null,
                )
            }
        }

    override fun toJson(
        writer: JsonWriter,
        value_: InterviewResultItemDto?,
    ) {
        // A null item is refused here instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are passed to the delegates too; whether they appear in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("questionId")
        nullableLongAdapter.toJson(writer, value_.questionId)
        writer.name("question")
        nullableStringAdapter.toJson(writer, value_.question)
        writer.name("options")
        nullableListOfInterviewOptionDtoAdapter.toJson(writer, value_.options)
        writer.name("selectedOptionIds")
        nullableListOfLongAdapter.toJson(writer, value_.selectedOptionIds)
        writer.name("correctOptionIds")
        nullableListOfLongAdapter.toJson(writer, value_.correctOptionIds)
        writer.name("correct")
        nullableBooleanAdapter.toJson(writer, value_.correct)
        writer.name("explanation")
        nullableStringAdapter.toJson(writer, value_.explanation)
        writer.endObject()
    }
}
