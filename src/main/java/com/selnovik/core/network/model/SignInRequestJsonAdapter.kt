/*
 * Converts SignInRequest to and from a JSON object with two string fields, username and password,
 * both required and non-null. One string adapter serves both fields. fromJson fills local
 * variables in whatever order the keys arrive, skips unknown keys and checks for missing fields
 * only once the object is closed. toJson writes username and then password.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SignInRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SignInRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * The capacity of 35 is the exact length of the result: 21 prefix characters, 13 for
   * SignInRequest and 1 parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SignInRequest").append(')') }

  public override fun fromJson(reader: JsonReader): SignInRequest {
    var username: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, while a JSON null throws at once instead of
        // waiting for the end of the object.
        0 -> {
            username = stringAdapter.fromJson(reader)
            if (username == null) {
              throw Util.unexpectedNull("username", "username", reader)
            }
        }
        1 -> {
            password = stringAdapter.fromJson(reader)
            if (password == null) {
              throw Util.unexpectedNull("password", "password", reader)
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
    // Required keys are checked in argument order, so when both are absent the error names
    // username.
    return SignInRequest(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SignInRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
