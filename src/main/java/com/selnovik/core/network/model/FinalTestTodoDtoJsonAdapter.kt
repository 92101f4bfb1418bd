/*
 * Reads and writes FinalTestTodoDto as a JSON object with optional finalTestId and course keys,
 * delegating the id to a nullable Long adapter and the course to a nullable FinalTestCourseDto
 * adapter. Reading records which keys appeared in a two-bit mask. That mask decides whether the
 * plain constructor or a cached default-argument constructor builds the result.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinalTestTodoDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FinalTestTodoDto>() {

  /**
   * Index 0 clears bit 0 of mask0 and index 1 clears bit 1, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("finalTestId", "course")

  private val nullableLongAdapter: JsonAdapter<Long?> =
    moshi.adapter(Long::class.javaObjectType, emptySet(), "finalTestId")

  private val nullableFinalTestCourseDtoAdapter: JsonAdapter<FinalTestCourseDto?> =
    moshi.adapter(FinalTestCourseDto::class.java, emptySet(), "course")

  @Volatile
  private var constructorRef: Constructor<FinalTestTodoDto>? = null

  override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("FinalTestTodoDto").append(')') }

  override fun fromJson(reader: JsonReader): FinalTestTodoDto {
    var finalTestId: Long? = null
    var course: FinalTestCourseDto? = null
    // Bit 0 stands for finalTestId and bit 1 for course; unknown keys change nothing, and a JSON
    // null still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          finalTestId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (-2)
        }
        1 -> {
          course = nullableFinalTestCourseDtoAdapter.fromJson(reader)
          mask0 = mask0 and (-3)
        }
      }
    }
    reader.endObject()
    // -4 is -1 with both low bits cleared, meaning both keys were read. Example: only "course"
    // present gives -1 and -3 = -3, so finalTestId falls back to its default.
    if (mask0 == (-4).toInt()) {
      return FinalTestTodoDto(
          finalTestId = finalTestId,
          course = course,
      )
    } else {
      // The extra int carries the mask so that set bits select defaults, and the marker parameter
      // is passed as null.
      val localConstructor: Constructor<FinalTestTodoDto> =
        this.constructorRef ?:
            FinalTestTodoDto::class.java.getDeclaredConstructor(Long::class.javaObjectType, FinalTestCourseDto::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(finalTestId, course, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: FinalTestTodoDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("finalTestId")
    nullableLongAdapter.toJson(writer, value_.finalTestId)
    writer.name("course")
    nullableFinalTestCourseDtoAdapter.toJson(writer, value_.course)
    writer.endObject()
  }
}
