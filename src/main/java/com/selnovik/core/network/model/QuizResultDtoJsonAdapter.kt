/*
 * Reads and writes QuizResultDto as a JSON object with nine keys, from quizId to
 * selectedOptionIds. Properties of the same type share one of five nullable adapters. fromJson
 * accepts keys in any order, skips unknown ones and clears one mask bit for each key it sees. When
 * the low nine bits are all cleared, it uses the plain constructor; otherwise a cached reflective
 * defaults constructor receives the mask so that absent properties get their declared null
 * defaults. toJson emits the nine keys in declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuizResultDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QuizResultDto>() {
    /**
     * Positions 0 to 8 here are both the branch numbers in fromJson and the bit numbers cleared in
     * mask0, so adding or reordering a key must keep all three in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("quizId", "lectureId", "question",
            "correct", "passed", "score", "explanation", "correctOptionIds", "selectedOptionIds")

    /**
     * Used for both quizId and lectureId.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "quizId")

    /**
     * Used for both question and explanation.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "question")

    /**
     * Used for both correct and passed.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "correct")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "score")

    /**
     * A List<Long> adapter built with Types.newParameterizedType and shared by correctOptionIds
     * and selectedOptionIds.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet(), "correctOptionIds")

    @Volatile
    private var constructorRef: Constructor<QuizResultDto>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("QuizResultDto").append(')')
    }

    override fun fromJson(reader: JsonReader): QuizResultDto {
        var quizId: Long? = null
        var lectureId: Long? = null
        var question: String? = null
        var correct: Boolean? = null
        var passed: Boolean? = null
        var score: Double? = null
        var explanation: String? = null
        var correctOptionIds: List<Long>? = null
        var selectedOptionIds: List<Long>? = null
        // All bits start set; a cleared bit n means the key at position n of options was read,
        // even when its value was JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards a nested object or array under an unknown key.
                    reader.skipValue()
                }
                0 -> {
                    quizId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    lectureId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    question = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    correct = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    passed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    score = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    explanation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    correctOptionIds = nullableListOfLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    selectedOptionIds = nullableListOfLongAdapter.fromJson(reader)
                    // Each constant clears the next bit up, ending at bit 8 for selectedOptionIds.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with bits 0 to 8 cleared, meaning every key was present. A body with
        // only quizId and passed leaves 0xffffffee, so the reflective branch runs.
        if (mask0 == 0xfffffe00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return QuizResultDto(
                quizId = quizId,
                lectureId = lectureId,
                question = question,
                correct = correct,
                passed = passed,
                score = score,
                explanation = explanation,
                correctOptionIds = correctOptionIds,
                selectedOptionIds = selectedOptionIds
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<QuizResultDto> = this.constructorRef ?:
                    QuizResultDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    Long::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Double::class.javaObjectType, String::class.java,
                    List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The defaults constructor takes the nine values, then mask0, then a marker passed as
            // null; for each bit still set it ignores the passed null and uses the declared
            // default.
            return localConstructor.newInstance(
                quizId,
                lectureId,
                question,
                correct,
                passed,
                score,
                explanation,
                correctOptionIds,
                selectedOptionIds,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes every property, nulls included; whether null entries reach the output follows the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: QuizResultDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("quizId")
        nullableLongAdapter.toJson(writer, value_.quizId)
        writer.name("lectureId")
        nullableLongAdapter.toJson(writer, value_.lectureId)
        writer.name("question")
        nullableStringAdapter.toJson(writer, value_.question)
        writer.name("correct")
        nullableBooleanAdapter.toJson(writer, value_.correct)
        writer.name("passed")
        nullableBooleanAdapter.toJson(writer, value_.passed)
        writer.name("score")
        nullableDoubleAdapter.toJson(writer, value_.score)
        writer.name("explanation")
        nullableStringAdapter.toJson(writer, value_.explanation)
        writer.name("correctOptionIds")
        nullableListOfLongAdapter.toJson(writer, value_.correctOptionIds)
        writer.name("selectedOptionIds")
        nullableListOfLongAdapter.toJson(writer, value_.selectedOptionIds)
        writer.endObject()
    }
}
