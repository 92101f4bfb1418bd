/*
 * Reads and writes ForgotPasswordRequest as a JSON object whose single email key is required and
 * must not be null. Unknown keys are skipped. A JSON null for email fails at once, while a missing
 * email fails only after the whole object has been read.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ForgotPasswordRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ForgotPasswordRequest>() {

  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ForgotPasswordRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): ForgotPasswordRequest {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null is rejected here, so email can be null afterwards only when the key
          // never appeared.
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
        }
      }
    }
    reader.endObject()
    // Reaching this with email still null means the key was absent, which raises a
    // missing-property error.
    return ForgotPasswordRequest(
      email = email ?: throw Util.missingProperty("email", "email", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: ForgotPasswordRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
