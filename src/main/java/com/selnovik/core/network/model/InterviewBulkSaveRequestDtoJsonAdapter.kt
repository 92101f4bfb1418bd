/*
 * Reads and writes InterviewBulkSaveRequestDto as JSON with Moshi. fromJson requires a non-null
 * attemptId. In mask0 it tracks only whether wrongOnly appeared, since that is the one field with
 * a default. When wrongOnly is missing, a defaults constructor found by reflection and cached in
 * constructorRef fills in its default. toJson always writes both fields.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class InterviewBulkSaveRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InterviewBulkSaveRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("attemptId", "wrongOnly")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "attemptId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
      "wrongOnly")

    @Volatile
    private var constructorRef: Constructor<InterviewBulkSaveRequestDto>? = null

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("InterviewBulkSaveRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): InterviewBulkSaveRequestDto {
        var attemptId: String? = null
        // This value is only a placeholder. It is replaced when the key appears; otherwise the set
        // mask bit makes the constructor ignore it.
        var wrongOnly: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // attemptId
                    attemptId = stringAdapter.fromJson(reader)
                    // An explicit JSON null for this non-null field fails at once, and the error
                    // names the field and the reader path.
                    if (attemptId == null) {
                        throw Util.unexpectedNull("attemptId", "attemptId", reader)
                    }
                }
                1 -> {
                    // wrongOnly
                    wrongOnly = booleanAdapter.fromJson(reader)
                    if (wrongOnly == null) {
                        throw Util.unexpectedNull("wrongOnly", "wrongOnly", reader)
                    }
                    // Clears bit 1, the position of wrongOnly. Bit 0 belongs to attemptId, which
                    // has no default and is never cleared.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffd means wrongOnly was read, so the plain constructor is enough. The !! holds
        // because a null read would already have thrown.
        if (mask0 == 0xfffffffd.toInt()) {
            // A missing attemptId is reported only after the whole object has been consumed.
            if (attemptId == null) {
                throw Util.missingProperty("attemptId", "attemptId", reader)
            }
            return InterviewBulkSaveRequestDto(
                attemptId = attemptId,
                wrongOnly = wrongOnly!!,
            )
        } else {
            // This path runs when wrongOnly is absent. For example, {"attemptId":"a"} leaves mask
            // -1, and the defaults constructor then sets wrongOnly to true.
            val localConstructor = constructorRef ?:
                InterviewBulkSaveRequestDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            if (attemptId == null) {
                throw Util.missingProperty("attemptId", "attemptId", reader)
            }
            return localConstructor.newInstance(
                attemptId,
                wrongOnly,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InterviewBulkSaveRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attemptId")
        stringAdapter.toJson(writer, value_.attemptId)

        writer.name("wrongOnly")
        booleanAdapter.toJson(writer, value_.wrongOnly)

        writer.endObject()
    }
}
