/*
 * Converts OAuthExchangeRequest to and from a JSON object with a single required "exchangeCode"
 * string. fromJson keeps the last value read for that key and ignores other keys. It fails if the
 * value is JSON null or the key is missing. toJson writes the one key back.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OAuthExchangeRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OAuthExchangeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("exchangeCode")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "exchangeCode")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("OAuthExchangeRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): OAuthExchangeRequest {
    var exchangeCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          exchangeCode = stringAdapter.fromJson(reader)
          // A JSON null here is rejected at once, not deferred to construction.
          if (exchangeCode == null) {
              throw Util.unexpectedNull("exchangeCode", "exchangeCode", reader)
          }
        }
        -1 -> {
          // Any key other than "exchangeCode" is consumed and discarded.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here without having read the key throws missingProperty instead of building the
    // request.
    return OAuthExchangeRequest(
        exchangeCode = exchangeCode ?: throw Util.missingProperty("exchangeCode", "exchangeCode",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OAuthExchangeRequest?) {
    // Throws on a null DTO instead of writing a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exchangeCode")
    stringAdapter.toJson(writer, value_.exchangeCode)
    writer.endObject()
  }
}
