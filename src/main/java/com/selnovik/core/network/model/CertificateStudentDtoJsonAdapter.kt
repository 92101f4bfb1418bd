/*
 * Converts CertificateStudentDto to and from a JSON object with the keys id, username, fullName
 * and avatarUrl, using Moshi adapters for nullable Long and String values. fromJson records which
 * keys it saw in a bit mask. When all four keys are present it calls the plain constructor;
 * otherwise it calls a cached default-argument constructor, passing the mask so that absent keys
 * take their defaults. toJson writes all four keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON Adapter
 */
class CertificateStudentDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CertificateStudentDto>() {
  /**
   * The position of each key in this list is the index that selectName returns, and the when
   * branches in fromJson match on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "username", "fullName",
      "avatarUrl")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "username")

  /**
   * The reflective lookup is cached here on first use; because the field is volatile, other
   * threads see the cached constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CertificateStudentDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CertificateStudentDto").append(')') }

  override fun fromJson(reader: JsonReader): CertificateStudentDto {
    var id: Long? = null
    var username: String? = null
    var fullName: String? = null
    var avatarUrl: String? = null
    // The mask starts with every bit set, and each key that is read clears its own bit (id is bit
    // 0, avatarUrl is bit 3), so a bit that stays set marks a key missing from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          fullName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned on the next key, so
          // unknown fields are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xfffffff0 only when all four low bits were cleared, which means every key
    // appeared, even if its value was null.
    if (mask0 == 0xfffffff0.toInt()) {
      return CertificateStudentDto(
        id = id,
        username = username,
        fullName = fullName,
        avatarUrl = avatarUrl,
      )
    } else {
      // For example, JSON with only id and username leaves the mask at 0xfffffffc, so fullName and
      // avatarUrl take the class defaults. The trailing null argument fills the marker parameter.
      val localConstructor: Constructor<CertificateStudentDto> = this.constructorRef ?:
          CertificateStudentDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          username,
          fullName,
          avatarUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CertificateStudentDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All four names are always written; whether a name with a null value appears in the output
    // depends on the writer's serializeNulls setting.
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("fullName")
    nullableStringAdapter.toJson(writer, value_.fullName)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.endObject()
  }
}
