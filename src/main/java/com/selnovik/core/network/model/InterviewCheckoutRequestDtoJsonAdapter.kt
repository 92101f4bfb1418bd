/*
 * Reads and writes InterviewCheckoutRequestDto as a JSON object whose one required key is plan,
 * and ignores any other keys while reading.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InterviewCheckoutRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewCheckoutRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("plan")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "plan")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("InterviewCheckoutRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewCheckoutRequestDto {
    var plan: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for plan fails here at once; if plan appears twice, the later value wins.
        0 -> plan = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan",
            reader)
      }
    }
    reader.endObject()
    return InterviewCheckoutRequestDto(
      plan = plan ?: throw Util.missingProperty("plan", "plan", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: InterviewCheckoutRequestDto?) {
    // Null top-level values are refused here, so callers that need them must wrap this adapter
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plan")
    stringAdapter.toJson(writer, value_.plan)
    writer.endObject()
  }
}
