/*
 * Converts SetGroupAvatarRequest to and from a JSON object with one required string field,
 * avatarUrl. Reading walks the object's names once, keeps the last avatarUrl value seen, and
 * checks that the key was present only after the object closes. Writing always emits that single
 * field.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SetGroupAvatarRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetGroupAvatarRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("avatarUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "avatarUrl")

  /**
   * The capacity of 43 is the exact length of the result: 21 characters of prefix, 21 of the type
   * name and 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SetGroupAvatarRequest").append(')') }

  public override fun fromJson(reader: JsonReader): SetGroupAvatarRequest {
    var avatarUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the name's index in options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        0 -> {
            avatarUrl = stringAdapter.fromJson(reader)
            if (avatarUrl == null) {
              throw Util.unexpectedNull("avatarUrl", "avatarUrl", reader)
            }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is reported here, after endObject, so an explicit JSON null and a missing key raise
    // different errors.
    return SetGroupAvatarRequest(
        avatarUrl = avatarUrl ?: throw Util.missingProperty("avatarUrl", "avatarUrl", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SetGroupAvatarRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("avatarUrl")
    stringAdapter.toJson(writer, value_.avatarUrl)
    writer.endObject()
  }
}
