/*
 * Converts LikeToggleRequestDto to and from a JSON object whose "userId", "objectId" and "type"
 * keys must all be present and non-null. fromJson reads the keys in any order into nullable locals
 * and skips unknown keys. After the object closes, it turns any local still null into an error.
 * toJson writes the three keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LikeToggleRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LikeToggleRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "objectId", "type")

  /**
   * Shared by userId and objectId, since both are non-null Long values.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "userId")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "type")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LikeToggleRequestDto").append(')')
    }

  override fun fromJson(reader: JsonReader): LikeToggleRequestDto {
    var userId: Long? = null
    var objectId: Long? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userId = longAdapter.fromJson(reader)
          // An explicit JSON null fails right here with unexpectedNull. A key that is left out
          // fails later, at construction, with missingProperty.
          if (userId == null) {
              throw Util.unexpectedNull("userId", "userId", reader)
          }
        }
        1 -> {
          objectId = longAdapter.fromJson(reader)
          if (objectId == null) {
              throw Util.unexpectedNull("objectId", "objectId", reader)
          }
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
              throw Util.unexpectedNull("type", "type", reader)
          }
        }
        -1 -> {
          // Names not in options are skipped together with their values, so extra fields do not
          // break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, its last value wins. Any key never seen leaves its local null and throws
    // missingProperty naming that key.
    return LikeToggleRequestDto(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        objectId = objectId ?: throw Util.missingProperty("objectId", "objectId", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LikeToggleRequestDto?) {
    // Only a non-null DTO is accepted; the message points callers to nullSafe() for nullable
    // values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    longAdapter.toJson(writer, value_.userId)
    writer.name("objectId")
    longAdapter.toJson(writer, value_.objectId)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
