/*
 * Converts between JSON objects and CertificateDto, handing the nested student and course objects
 * to adapters obtained from Moshi so they are parsed recursively. fromJson accepts names in any
 * order, skips unknown ones and tracks present fields in a bitmask. When all six appear it calls
 * the primary constructor; otherwise a cached default-argument constructor fills the gaps. toJson
 * writes every field in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CertificateDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CertificateDto>() {
  /**
   * The indices 0 to 5 from selectName follow this order and match the bits cleared below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "student", "course",
      "certCode", "certUrl", "issuedAt")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * Decodes and encodes the nested student object.
   */
  private val nullableCertificateStudentDtoAdapter: JsonAdapter<CertificateStudentDto?> =
      moshi.adapter(CertificateStudentDto::class.java, emptySet(), "student")

  private val nullableCertificateCourseDtoAdapter: JsonAdapter<CertificateCourseDto?> =
      moshi.adapter(CertificateCourseDto::class.java, emptySet(), "course")

  /**
   * Shared by certCode, certUrl and issuedAt; issuedAt stays a raw string with no date parsing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "certCode")

  @Volatile
  private var constructorRef: Constructor<CertificateDto>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CertificateDto").append(')') }

  override fun fromJson(reader: JsonReader): CertificateDto {
    var id: Long? = null
    var student: CertificateStudentDto? = null
    var course: CertificateCourseDto? = null
    var certCode: String? = null
    var certUrl: String? = null
    var issuedAt: String? = null
    // A cleared bit n means field n was present, even when its value was an explicit JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          student = nullableCertificateStudentDtoAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          course = nullableCertificateCourseDtoAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          certCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          certUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          issuedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // All six fields were present, so no defaults are needed.
    if (mask0 == 0xffffffc0.toInt()) {
      return CertificateDto(
        id = id,
        student = student,
        course = course,
        certCode = certCode,
        certUrl = certUrl,
        issuedAt = issuedAt,
      )
    } else {
      // Example: if only certCode and issuedAt are present, the mask is 0xffffffd7; bits 0, 1, 2
      // and 4 are still set, so id, student, course and certUrl take their null defaults.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        localConstructor =
            CertificateDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
            CertificateStudentDto::class.java, CertificateCourseDto::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        // Cached after the first lookup, so later partial objects skip the reflective search.
        this.constructorRef = localConstructor
      }
      // The final null is passed for the marker parameter in the signature looked up above.
      return localConstructor.newInstance(
          id,
          student,
          course,
          certCode,
          certUrl,
          issuedAt,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CertificateDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("student")
    // Each nested object is written through its own adapter, so a null student or course goes out
    // as JSON null, which the writer omits unless it serializes nulls.
    nullableCertificateStudentDtoAdapter.toJson(writer, value_.student)
    writer.name("course")
    nullableCertificateCourseDtoAdapter.toJson(writer, value_.course)
    writer.name("certCode")
    nullableStringAdapter.toJson(writer, value_.certCode)
    writer.name("certUrl")
    nullableStringAdapter.toJson(writer, value_.certUrl)
    writer.name("issuedAt")
    nullableStringAdapter.toJson(writer, value_.issuedAt)
    writer.endObject()
  }
}
