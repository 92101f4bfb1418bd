/*
 * Reads and writes CommentUpdateRequestDto JSON, in which all three properties are non-null and
 * required. fromJson collects values into nullable locals and skips unknown keys. It builds the
 * object only after endObject and throws if any property was absent. toJson writes the three keys
 * in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentUpdateRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommentUpdateRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commentId", "userId", "content")

    /**
     * Long::class.java is the primitive long type, and this one delegate serves both commentId and
     * userId.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "commentId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")

    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("CommentUpdateRequestDto").append(')') }

    override fun fromJson(reader: JsonReader): CommentUpdateRequestDto {
        var commentId: Long? = null
        var userId: Long? = null
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null fails at once with unexpectedNull, before
                // the rest of the object is read.
                0 -> commentId =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentId", "commentId", reader)
                1 -> userId =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                2 -> content =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
            }
        }
        reader.endObject()
        // Absent keys are detected only here, after the whole object has been consumed. Example:
        // {"commentId":1,"content":"x"} throws missingProperty for userId. A repeated key keeps
        // its last value.
        return CommentUpdateRequestDto(
            commentId = commentId ?: throw Util.missingProperty("commentId", "commentId", reader),
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommentUpdateRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commentId")
        longAdapter.toJson(writer, value_.commentId)
        writer.name("userId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
