/*
 * Converts ResourceUploadDto to and from JSON, where either key may be absent or null. fromJson
 * records which keys appeared in a bit mask, then picks between the plain constructor and Kotlin's
 * default-argument constructor. toJson writes both keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class ResourceUploadDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ResourceUploadDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "filename")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "url")

  /**
   * Caches the reflective constructor lookup; concurrent first calls may each look it up and store
   * the same result.
   */
  @Volatile
  private var constructorRef: Constructor<ResourceUploadDto>? = null

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ResourceUploadDto").append(')') }

  public override fun fromJson(reader: JsonReader): ResourceUploadDto {
    var url: String? = null
    var filename: String? = null
    // Starts with every bit set; each key read clears its own bit, bit 0 for url and bit 1 for
    // filename.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          filename = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives 0xfffffffc, as for input {"url":"a","filename":"b"}, so every
    // argument is known and no defaults are needed.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ResourceUploadDto(
        url = url,
        filename = filename
      )
    }
    // Otherwise the set bits tell the default-argument constructor which parameters take their
    // declared defaults; for input {"url":"a"} the mask is 0xfffffffd, so filename falls back to
    // null.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        ResourceUploadDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      /* url = */ url,
      /* filename = */ filename,
      /* mask0 = */ mask0,
      /* DefaultConstructorMarker = */ null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ResourceUploadDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("filename")
    nullableStringAdapter.toJson(writer, value_.filename)
    writer.endObject()
  }
}
