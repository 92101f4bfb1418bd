/*
 * Converts VideoEventRequestDto to and from a JSON object with the keys lectureId, action,
 * watchDuration and position. The constructor gets one delegate adapter per value type from Moshi.
 * fromJson matches each key to its index in options, hands the value to that delegate, and then
 * builds the DTO. toJson writes all four keys in a fixed order. lectureId and action are required,
 * and the two Int fields share one nullable adapter.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoEventRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VideoEventRequestDto>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is lectureId and 3 is
   * position.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("lectureId", "action", "watchDuration", "position")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "lectureId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "action")

  /**
   * watchDuration and position both use this adapter. javaObjectType asks for a boxed Integer, so
   * a JSON null becomes a Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "watchDuration")

  override fun toString(): String = "GeneratedJsonAdapter(VideoEventRequestDto)"

  override fun fromJson(reader: JsonReader): VideoEventRequestDto {
    var lectureId: Long? = null
    var action: String? = null
    var watchDuration: Int? = null
    var position: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, so an extra key is skipped instead of
      // failing.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here. A missing key is caught only after the loop.
        0 -> lectureId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lectureId",
            "lectureId", reader)
        1 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
            "action", reader)
        2 -> watchDuration = nullableIntAdapter.fromJson(reader)
        3 -> position = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, the last value read wins, because each branch overwrites its local.
    return VideoEventRequestDto(
        lectureId = lectureId ?: throw Util.missingProperty("lectureId", "lectureId", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader),
        watchDuration = watchDuration,
        position = position,
    )
  }

  override fun toJson(writer: JsonWriter, value_: VideoEventRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lectureId")
    longAdapter.toJson(writer, value_.lectureId)
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("watchDuration")
    // A null value goes to writer.nullValue, so whether the key appears depends on the writer's
    // serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.watchDuration)
    writer.name("position")
    nullableIntAdapter.toJson(writer, value_.position)
    writer.endObject()
  }
}
