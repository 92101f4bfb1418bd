/*
 * Converts ApiResponse<T> to and from JSON. The payload type T arrives as types[0] and is resolved
 * once to a Moshi adapter. Decoding records in a bit mask which defaulted fields appeared. When
 * all three appeared it calls the constructor directly; otherwise it calls Kotlin's synthetic
 * defaults constructor through reflection and caches that constructor in constructorRef.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ApiResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<ApiResponse<T>>() {
  init {
    // A single type argument is needed, the one for T.
    require(types.size == 1) { "TypeVariable mismatch: Expecting " +  1 + " type for generic type variables [T], but received " + types.size }
  }

  @Volatile
  private var constructorRef: Constructor<ApiResponse<T>>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("success", "code", "message",
      "data")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  @Suppress("UNCHECKED_CAST")
  private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0], emptySet(),
      "data") as JsonAdapter<T?>

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiResponse").append(')') }

  override fun fromJson(reader: JsonReader): ApiResponse<T> {
    var success: Boolean? = null
    var code: String? = null
    var message: String? = null
    var data: T? = null
    // All bits start set. Bits 0x2, 0x4 and 0x8 stand for code, message and data, and each is
    // cleared when its key is read. Bit 0 (success) is never cleared because success has no
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // An explicit JSON null still clears the bit, so null is passed on rather than the
          // default.
          data = nullableTNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With code, message and data all read, -1 with bits 1 to 3 cleared is 0xfffffff1. If data is
    // absent the mask is 0xfffffff9, and the set 0x8 bit makes the synthetic constructor apply
    // data's default.
    return if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ApiResponse(
          success = success ?: throw Util.missingProperty("success", "success", reader),
          code = code,
          message = message,
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      (this.constructorRef ?: kotlin.run {
        // The synthetic constructor takes the four fields, then the int mask, then a marker
        // parameter, for which null is passed.
        val tempConstructorRef =
            ApiResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, Any::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ApiResponse<T>>
        this.constructorRef = tempConstructorRef
        tempConstructorRef
      }).newInstance(
              success ?: throw Util.missingProperty("success", "success", reader),
              code,
              message,
              data,
              mask0,
              null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("data")
    // JsonWriter drops a name followed by a null value unless serializeNulls is on, so null fields
    // may not appear in the output.
    nullableTNullableAnyAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
