/*
 * Reads and writes EnrolledStudentDto as a JSON object with keys "id" and "fullName", passing each
 * value to a Moshi adapter for a nullable Long or String. fromJson records in a bit mask which
 * keys appeared. When both appeared, it builds the object through the normal constructor.
 * Otherwise it uses a reflected defaults constructor that receives the mask. That constructor is
 * looked up once and then kept in a volatile field for later calls.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class EnrolledStudentDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EnrolledStudentDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fullName")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fullName")

  @Volatile
  private var constructorRef: Constructor<EnrolledStudentDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("EnrolledStudentDto").append(')')
  }

  override fun fromJson(reader: JsonReader): EnrolledStudentDto {
    var id: Long? = null
    var fullName: String? = null
    // Starts with every bit set. Bit 0 is cleared once "id" is read and bit 1 once "fullName" is
    // read, so a set bit marks a property left to its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          fullName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Keys not listed in options are skipped together with their values, so extra fields do
          // not stop the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing both keys leaves 0xfffffffc. With only "id" present, the mask stays 0xfffffffe and
    // the else branch runs, so fullName takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return EnrolledStudentDto(
        id = id,
        fullName = fullName,
      )
    } else {
      // Reuses the cached constructor when present. Its trailing int parameter takes the mask, and
      // the marker parameter is passed null.
      val localConstructor: Constructor<EnrolledStudentDto> = this.constructorRef ?:
          EnrolledStudentDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          fullName,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: EnrolledStudentDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // Both names are written in this fixed order, and null property values are handed to the
    // nullable adapters.
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("fullName")
    nullableStringAdapter.toJson(writer, value_.fullName)
    writer.endObject()
  }
}
