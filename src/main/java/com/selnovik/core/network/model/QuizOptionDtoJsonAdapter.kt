/*
 * Reads and writes QuizOptionDto as a JSON object with the keys id, label, text and isCorrect.
 * fromJson passes each known key to a nullable adapter, skips unknown keys and records the keys it
 * saw in a bitmask. If all four keys appeared, it calls the constructor directly; otherwise it
 * reflectively calls the defaults constructor so that absent keys take the class defaults. toJson
 * writes all four keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuizOptionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QuizOptionDto>() {
    /**
     * selectName returns the position in this list (0 for "id" through 3 for "isCorrect") or -1
     * for an unlisted key, and the branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "label", "text",
            "isCorrect")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    /**
     * One adapter serves both label and text.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "label")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCorrect")

    @Volatile
    private var constructorRef: Constructor<QuizOptionDto>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("QuizOptionDto").append(')')
    }

    override fun fromJson(reader: JsonReader): QuizOptionDto {
        var id: Long? = null
        var label: String? = null
        var text: String? = null
        var isCorrect: Boolean? = null
        // All bits start set, and each key read clears its own bit, from bit 0 for id to bit 3 for
        // isCorrect; a bit still set means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null is passed on instead
                    // of being replaced by the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    isCorrect = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Input with only id and text gives -1 with bits 0 and 2 cleared, which is 0xfffffffa;
        // that fails this test and goes down the reflective path, while all four keys leave
        // 0xfffffff0.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return QuizOptionDto(
                id = id,
                label = label,
                text = text,
                isCorrect = isCorrect
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<QuizOptionDto> = this.constructorRef ?:
                    QuizOptionDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    String::class.java, String::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // The values go in parameter order, followed by the mask and a null marker; for any
            // bit still set, the passed null is ignored in favour of the default.
            return localConstructor.newInstance(
                id,
                label,
                text,
                isCorrect,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: QuizOptionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("isCorrect")
        nullableBooleanAdapter.toJson(writer, value_.isCorrect)
        writer.endObject()
    }
}
