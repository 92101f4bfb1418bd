/*
 * Reads and writes VideoEventResponseDto as a JSON object with nextAction and finalTestId.
 * fromJson walks the object's keys, sends each known key by its index in options to a nullable
 * delegate, skips unknown keys, and then builds the DTO. Both fields are optional, so an empty
 * object {} gives a DTO with both values null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VideoEventResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VideoEventResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nextAction", "finalTestId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextAction")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "finalTestId")

  override fun toString(): String = "GeneratedJsonAdapter(VideoEventResponseDto)"

  override fun fromJson(reader: JsonReader): VideoEventResponseDto {
    var nextAction: String? = null
    var finalTestId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check, unlike for a required field. A missing key and a JSON null both
        // leave the value null.
        0 -> nextAction = nullableStringAdapter.fromJson(reader)
        1 -> finalTestId = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VideoEventResponseDto(
        nextAction = nextAction,
        finalTestId = finalTestId,
    )
  }

  /**
   * Throws on a null DTO. Only the fields inside may be null.
   */
  override fun toJson(writer: JsonWriter, value_: VideoEventResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nextAction")
    nullableStringAdapter.toJson(writer, value_.nextAction)
    writer.name("finalTestId")
    nullableLongAdapter.toJson(writer, value_.finalTestId)
    writer.endObject()
  }
}
