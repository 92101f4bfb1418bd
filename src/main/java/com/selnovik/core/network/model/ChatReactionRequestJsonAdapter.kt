/*
 * Converts ChatReactionRequest to and from a JSON object with the single field emoji, ignoring any
 * other keys. The property has no default, so reading calls the constructor directly, with no bit
 * mask or reflection. A null emoji fails while it is being read, and a missing one fails after the
 * object ends.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatReactionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ChatReactionRequest>() {

    private val options = JsonReader.Options.of("emoji")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "emoji")

    /**
     * 41 is the result's length: 21 for the prefix, 19 for the class name, 1 for the parenthesis.
     */
    override fun toString(): String = buildString(capacity = 41) { append("GeneratedJsonAdapter(").append("ChatReactionRequest").append(')') }

    override fun fromJson(reader: JsonReader): ChatReactionRequest {
        var _emoji: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    _emoji = stringAdapter.fromJson(reader)
                    if (_emoji == null) throw Util.unexpectedNull("emoji", "emoji", reader)
                }
            }
        }
        reader.endObject()

        // Reached only after the whole object is consumed, so a missing emoji is reported only
        // once every key has been checked.
        return ChatReactionRequest(emoji = _emoji ?: throw Util.missingProperty("emoji", "emoji", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ChatReactionRequest?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("emoji"); stringAdapter.toJson(writer, value_.emoji)
        writer.endObject()
    }
}
