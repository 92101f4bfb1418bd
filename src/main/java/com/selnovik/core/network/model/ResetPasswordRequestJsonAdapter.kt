/*
 * Converts ResetPasswordRequest to and from a JSON object keyed by its three property names.
 * fromJson collects each value into a local and builds the object only after the closing brace, so
 * input key order does not matter; toJson writes the keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ResetPasswordRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResetPasswordRequest>() {
  /**
   * Key order here fixes the indexes selectName returns: 0, 1 and 2 map to the when branches
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resetToken", "password", "confirmPassword")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "resetToken")

  /**
   * Capacity 42 is the exact result length: a 21-character prefix, the 20-character class name and
   * one closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ResetPasswordRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ResetPasswordRequest {
    var resetToken: String? = null
    var password: String? = null
    var confirmPassword: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a present key throws at once, before the rest of the object is read.
        0 -> resetToken = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("resetToken", "resetToken", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        2 -> confirmPassword = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("confirmPassword", "confirmPassword", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, which throws a missing-property error here; a
    // duplicated key keeps its last value.
    return ResetPasswordRequest(
      resetToken = resetToken ?: throw Util.missingProperty("resetToken", "resetToken", reader),
      password = password ?: throw Util.missingProperty("password", "password", reader),
      confirmPassword = confirmPassword ?: throw Util.missingProperty("confirmPassword",
          "confirmPassword", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResetPasswordRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resetToken")
    stringAdapter.toJson(writer, value_.resetToken)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("confirmPassword")
    stringAdapter.toJson(writer, value_.confirmPassword)
    writer.endObject()
  }
}
