/*
 * Converts AnonymousViewRequestDto to and from a JSON object with a single numeric postId.
 * Decoding ignores unknown keys and throws if postId is null or absent. Encoding refuses a null
 * DTO.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AnonymousViewRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AnonymousViewRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("postId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "postId")

  /**
   * 21 + 23 + 1 = 45 characters, the exact length of the result.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AnonymousViewRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): AnonymousViewRequestDto {
    var postId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> postId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postId",
            "postId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A postId that is still null means the key was never read, since an explicit null already
    // threw above.
    return AnonymousViewRequestDto(
        postId = postId ?: throw Util.missingProperty("postId", "postId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AnonymousViewRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("postId")
    longAdapter.toJson(writer, value_.postId)
    writer.endObject()
  }
}
