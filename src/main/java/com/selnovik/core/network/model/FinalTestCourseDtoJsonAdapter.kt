/*
 * Converts FinalTestCourseDto to and from a JSON object with keys "id" and "title", both optional
 * and nullable. Reading fills local variables and clears one mask bit per key found, ignoring any
 * other keys. The mask then chooses between the plain constructor and a reflectively loaded one
 * that applies Kotlin defaults for the bits still set. That reflected constructor is stored in
 * constructorRef after its first lookup.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FinalTestCourseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FinalTestCourseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<FinalTestCourseDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FinalTestCourseDto").append(')') }

  override fun fromJson(reader: JsonReader): FinalTestCourseDto {
    var id: Long? = null
    var title: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          // Bit 0 marks "id" as supplied, even when its JSON value is null.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 were both cleared. An object with only "title" gives
    // 0xfffffffd, so id comes from its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return FinalTestCourseDto(
        id = id,
        title = title,
      )
    } else {
      val localConstructor: Constructor<FinalTestCourseDto> = this.constructorRef ?:
          FinalTestCourseDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          title,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FinalTestCourseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // Both keys are written on every call, with null values passed through the nullable adapters.
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
