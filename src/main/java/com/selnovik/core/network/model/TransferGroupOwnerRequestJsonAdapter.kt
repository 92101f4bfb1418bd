/*
 * Reads and writes TransferGroupOwnerRequest as a JSON object with one required numeric userId
 * key, skipping any other keys.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TransferGroupOwnerRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TransferGroupOwnerRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "userId")

  /**
   * Capacity 47 matches the result: 21 characters of prefix, 25 of class name and 1 parenthesis.
   */
  override fun toString(): String {
    return buildString(47) {
        append("GeneratedJsonAdapter(").append("TransferGroupOwnerRequest").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): TransferGroupOwnerRequest {
    // Kept nullable so a missing key can be detected once the object has been read.
    var userId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here fails with unexpectedNull instead of being stored.
          userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
              reader)
        }
      }
    }
    reader.endObject()
    // If userId never appeared, missingProperty fails the read. A repeated key keeps the last
    // value.
    return TransferGroupOwnerRequest(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TransferGroupOwnerRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    longAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }
}
