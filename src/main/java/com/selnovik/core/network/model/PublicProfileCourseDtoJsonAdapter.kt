/*
 * Converts PublicProfileCourseDto to and from a JSON object with the keys courseId, title,
 * thumbnailUrl and progressPercent, handing each value to a nullable adapter obtained from the
 * given Moshi instance. fromJson records in a bitmask which keys appeared. It then builds the
 * object through the plain constructor when all four were read, or through the defaults-aware
 * constructor, whose lookup is cached in constructorRef. toJson writes the four keys back in that
 * same fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublicProfileCourseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublicProfileCourseDto>() {
  /**
   * Index order here matches the when branches in fromJson: selectName returns 0 for courseId
   * through 3 for progressPercent, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("courseId", "title",
      "thumbnailUrl", "progressPercent")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "courseId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "progressPercent")

  /**
   * Stored after the first reflective lookup and reused by later calls; volatile so a value stored
   * by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<PublicProfileCourseDto>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PublicProfileCourseDto").append(')') }

  override fun fromJson(reader: JsonReader): PublicProfileCourseDto {
    var courseId: Long? = null
    var title: String? = null
    var thumbnailUrl: String? = null
    var progressPercent: Int? = null
    // All bits start set and each key read clears its bit, so a bit still set tells the defaults
    // constructor to use that parameter's default. A key sent as JSON null still clears its bit
    // and yields null, and a repeated key overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          courseId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          thumbnailUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          progressPercent = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means the low four bits are all cleared, so every key was read; with only
    // courseId and title present, mask0 is 0xfffffffc and the reflective branch runs instead.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return PublicProfileCourseDto(
        courseId = courseId,
        title = title,
        thumbnailUrl = thumbnailUrl,
        progressPercent = progressPercent
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PublicProfileCourseDto> =
          this.constructorRef ?: PublicProfileCourseDto::class.java.getDeclaredConstructor(
          Long::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The trailing null fills the marker parameter that only distinguishes this constructor's
      // signature.
      return localConstructor.newInstance(
        courseId, title, thumbnailUrl, progressPercent, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: PublicProfileCourseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courseId")
    nullableLongAdapter.toJson(writer, value_.courseId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("progressPercent")
    nullableIntAdapter.toJson(writer, value_.progressPercent)
    writer.endObject()
  }
}
