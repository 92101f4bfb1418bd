/*
 * Reads and writes FcmTokenRequest as a JSON object with "token" and "platform", both through one
 * non-null String adapter. An explicit null for either key throws, and a missing token throws once
 * the object has ended. Only platform is tracked in the mask, because only it has a default. When
 * platform is absent, construction goes through a cached reflected constructor that fills in that
 * default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FcmTokenRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FcmTokenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "platform")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  @Volatile
  private var constructorRef: Constructor<FcmTokenRequest>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("FcmTokenRequest").append(')') }

  override fun fromJson(reader: JsonReader): FcmTokenRequest {
    var token: String? = null
    var platform: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Token clears no mask bit because it has no default. Its presence is checked later by the
        // null test on token.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> {
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "platform", reader)
          // Clears bit 1, the platform bit. 0xfffffffd is -1 with only that bit cleared.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when platform was read, so the cast below never sees null. A body with just
    // "token" leaves mask0 at -1 and takes the else branch.
    if (mask0 == 0xfffffffd.toInt()) {
      return FcmTokenRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        platform = platform as String
      )
    } else {
      // The defaults constructor gets platform as null plus the mask with bit 1 set. The set bit
      // makes Kotlin use the declared default "android".
      val localConstructor: Constructor<FcmTokenRequest> = this.constructorRef ?:
          FcmTokenRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          token ?: throw Util.missingProperty("token", "token", reader),
          platform,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FcmTokenRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.endObject()
  }
}
