/*
 * Maps EditChatMessageRequest to and from a JSON object with a single required content string. No
 * defaults bitmask or reflective constructor is involved, so fromJson builds the object directly
 * once the object has been read.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EditChatMessageRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<EditChatMessageRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "content"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("EditChatMessageRequest").append(')') }

  override fun fromJson(reader: JsonReader): EditChatMessageRequest {
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null content throws at once; a repeated content key keeps the last value.
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // content is still null here only when the key never appeared, which throws missingProperty
    // naming it.
    return EditChatMessageRequest(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  /**
   * A null request is refused instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: EditChatMessageRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
