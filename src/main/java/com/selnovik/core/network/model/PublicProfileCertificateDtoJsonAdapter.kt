/*
 * Converts PublicProfileCertificateDto to and from a JSON object with the nullable keys id,
 * courseTitle, certCode and issuedAt. fromJson clears one mask bit for each key it reads and skips
 * unknown keys. If all four keys were seen, it calls the primary constructor. Otherwise it calls a
 * cached reflected constructor that applies the declared defaults to the absent properties. toJson
 * writes all four keys in declaration order and throws on a null value.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PublicProfileCertificateDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublicProfileCertificateDto>() {
  @Volatile
  private var constructorRef: Constructor<PublicProfileCertificateDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("id", "courseTitle", "certCode",
      "issuedAt")

  /**
   * javaObjectType requests the boxed Long so that this adapter can return null; the non-null
   * Long::class.java adapter used for required values cannot.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "courseTitle")

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PublicProfileCertificateDto").append(')') }

  public override fun fromJson(reader: JsonReader): PublicProfileCertificateDto {
    var id: Long? = null
    var courseTitle: String? = null
    var certCode: String? = null
    var issuedAt: String? = null
    // Bits 0 to 3 track id, courseTitle, certCode and issuedAt. A key that is present with a JSON
    // null still clears its bit and stores null, which here matches the default.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          _mask0 = _mask0 and (1).inv()
        }
        1 -> {
          courseTitle = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (2).inv()
        }
        2 -> {
          certCode = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (4).inv()
        }
        3 -> {
          issuedAt = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (8).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four keys were seen. Example: a body with only id and issuedAt clears
    // bits 0 and 3, which leaves 0xfffffff6, so courseTitle and certCode take their defaults.
    if (_mask0 == 0xfffffff0.toInt()) {
      return PublicProfileCertificateDto(
          id = id,
          courseTitle = courseTitle,
          certCode = certCode,
          issuedAt = issuedAt,
      )
    } else {
      // Some fields were absent: go through the synthetic defaults constructor.
      val localConstructor: Constructor<PublicProfileCertificateDto> = this.constructorRef
          ?: PublicProfileCertificateDto::class.java.getDeclaredConstructor(
              Long::class.javaObjectType, String::class.java, String::class.java,
              String::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the property order, then the mask, then a null for the marker
      // parameter that the reflected signature requires.
      return localConstructor.newInstance(
          id,
          courseTitle,
          certCode,
          issuedAt,
          _mask0,
          /* DefaultConstructorMarker */ null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: PublicProfileCertificateDto?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value.id)
    writer.name("courseTitle")
    nullableStringAdapter.toJson(writer, value.courseTitle)
    writer.name("certCode")
    nullableStringAdapter.toJson(writer, value.certCode)
    writer.name("issuedAt")
    nullableStringAdapter.toJson(writer, value.issuedAt)
    writer.endObject()
  }
}
