/*
 * Reads and writes TrialEnrollRequestDto as a JSON object with one required numeric courseId key,
 * skipping any other keys.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TrialEnrollRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrialEnrollRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("courseId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "courseId")

  /**
   * Capacity 43 matches the result: 21 characters of prefix, 21 of class name and 1 parenthesis.
   */
  override fun toString(): String {
    return buildString(43) {
        append("GeneratedJsonAdapter(").append("TrialEnrollRequestDto").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): TrialEnrollRequestDto {
    // Kept nullable so a missing key can be detected once the object has been read.
    var courseId: Long? = null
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
          courseId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("courseId",
              "courseId", reader)
        }
      }
    }
    reader.endObject()
    // If courseId never appeared, missingProperty fails the read. A repeated key keeps the last
    // value.
    return TrialEnrollRequestDto(
        courseId = courseId ?: throw Util.missingProperty("courseId", "courseId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrialEnrollRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courseId")
    longAdapter.toJson(writer, value_.courseId)
    writer.endObject()
  }
}
