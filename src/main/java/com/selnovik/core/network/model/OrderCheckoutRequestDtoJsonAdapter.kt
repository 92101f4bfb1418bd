/*
 * Converts OrderCheckoutRequestDto to and from a JSON object containing the required "orderCode"
 * string. fromJson skips unknown keys and rejects a JSON null value for orderCode. It also rejects
 * an object that lacks the key. toJson emits just that one key.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderCheckoutRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderCheckoutRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("orderCode")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "orderCode")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("OrderCheckoutRequestDto").append(')')
    }

  override fun fromJson(reader: JsonReader): OrderCheckoutRequestDto {
    var orderCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          orderCode = stringAdapter.fromJson(reader)
          // An explicit null in the JSON fails here, before the rest of the object is read.
          if (orderCode == null) {
              throw Util.unexpectedNull("orderCode", "orderCode", reader)
          }
        }
        -1 -> {
          // Unrecognized names return -1 from selectName, and their values are skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object such as {} reaches here with orderCode null and throws missingProperty.
    return OrderCheckoutRequestDto(
        orderCode = orderCode ?: throw Util.missingProperty("orderCode", "orderCode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OrderCheckoutRequestDto?) {
    // A null DTO cannot be written; nullSafe() is the way to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderCode")
    stringAdapter.toJson(writer, value_.orderCode)
    writer.endObject()
  }
}
