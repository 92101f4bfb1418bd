/*
 * Converts QuizDto to and from JSON with Moshi, reading six optional keys through nullable
 * delegate adapters. fromJson keeps a bit mask of the keys it saw. When all six appear it calls
 * the constructor directly; otherwise it uses the reflected defaults constructor cached in
 * constructorRef. Every QuizDto default is null, so both paths build the same object for missing
 * keys. toJson writes all six keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuizDtoJsonAdapter(moshi: Moshi) : JsonAdapter<QuizDto>() {
    /**
     * This is looked up on the first read with a missing key and reused after that. Concurrent
     * first lookups are harmless because either stored value works.
     */
    @Volatile
    private var constructorRef: Constructor<QuizDto>? = null

    /**
     * The index of each name is what selectName returns and which mask bit the field clears, from
     * id as 0 to multipleCorrectAnswers as 5.
     */
    private val options = JsonReader.Options.of(
        "id", "lectureId", "question", "explanation", "options", "multipleCorrectAnswers"
    )
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "question")
    private val nullableListOfQuizOptionDtoAdapter: JsonAdapter<List<QuizOptionDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, QuizOptionDto::class.java
            ), emptySet(), "options"
        )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "multipleCorrectAnswers")

    override fun toString(): String = "GeneratedJsonAdapter(QuizDto)"

    override fun fromJson(reader: JsonReader): QuizDto =
        reader.run {
            var id: Long? = null
            var lectureId: Long? = null
            var question: String? = null
            var explanation: String? = null
            // The underscore keeps this local from shadowing the options property that selectName
            // needs. The call below still qualifies that property with the adapter's receiver
            // because it runs inside reader.run.
            var _options: List<QuizOptionDto>? = null
            var multipleCorrectAnswers: Boolean? = null
            // The mask starts with all bits set, meaning every field is absent.
            var mask0 = -1
            beginObject()
            while (hasNext()) {
                when (selectName(this@QuizDtoJsonAdapter.options)) {
                    -1 -> {
                        // Unknown keys and their values are dropped.
                        skipName()
                        skipValue()
                    }

                    0 -> {
                        // A JSON null is accepted here and still clears the bit, so an explicit
                        // null counts as present rather than absent.
                        id = nullableLongAdapter.fromJson(this)
                        mask0 = mask0 and 1.inv()
                    }

                    1 -> {
                        lectureId = nullableLongAdapter.fromJson(this)
                        mask0 = mask0 and 2.inv()
                    }

                    2 -> {
                        question = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 4.inv()
                    }

                    3 -> {
                        explanation = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 8.inv()
                    }

                    4 -> {
                        _options = nullableListOfQuizOptionDtoAdapter.fromJson(this)
                        mask0 = mask0 and 16.inv()
                    }

                    5 -> {
                        multipleCorrectAnswers = nullableBooleanAdapter.fromJson(this)
                        mask0 = mask0 and 32.inv()
                    }
                }
            }
            endObject()
            // Six cleared low bits of -1 give -64, which means every key appeared at least once. A
            // repeated key keeps only its last value.
            if (mask0 == -64) QuizDto(
                id = id,
                lectureId = lectureId,
                question = question,
                explanation = explanation,
                options = _options,
                multipleCorrectAnswers = multipleCorrectAnswers
            ) else {
                // Some fields were missing: use the synthetic defaults constructor with the presence mask
                val localConstructor: Constructor<QuizDto> = this@QuizDtoJsonAdapter.constructorRef
                    ?: QuizDto::class.java.getDeclaredConstructor(
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this@QuizDtoJsonAdapter.constructorRef = it }
                // For example, a body holding only id and question clears bits 0 and 2, so mask0
                // is -6. The constructor then uses null defaults for the other four fields, and
                // the final null fills the DefaultConstructorMarker parameter.
                localConstructor.newInstance(
                    id,
                    lectureId,
                    question,
                    explanation,
                    _options,
                    multipleCorrectAnswers,
                    mask0,
                    null
                )
            }
        }

    override fun toJson(writer: JsonWriter, value_: QuizDto?) {
        // This adapter cannot write a null QuizDto itself; callers need nullSafe() for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are passed to the nullable adapters, so whether their keys appear in the
        // output depends on the writer's serializeNulls setting.
        writer.run {
            beginObject()
            name("id")
            nullableLongAdapter.toJson(this, value_.id)
            name("lectureId")
            nullableLongAdapter.toJson(this, value_.lectureId)
            name("question")
            nullableStringAdapter.toJson(this, value_.question)
            name("explanation")
            nullableStringAdapter.toJson(this, value_.explanation)
            name("options")
            nullableListOfQuizOptionDtoAdapter.toJson(this, value_.options)
            name("multipleCorrectAnswers")
            nullableBooleanAdapter.toJson(this, value_.multipleCorrectAnswers)
            endObject()
        }
    }
}
