/*
 * Converts between JSON objects and CertificateCourseDto. fromJson reads known names in any order
 * and records which ones appeared in a bitmask. When all four appear, it calls the primary
 * constructor; otherwise it calls Kotlin's default-argument constructor, which it looks up once
 * and caches. toJson writes the four fields back in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CertificateCourseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CertificateCourseDto>() {
  /**
   * The order of names here fixes the indices selectName returns: 0 id, 1 title, 2 slug, 3
   * thumbnailUrl.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "title", "slug", "thumbnailUrl")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * One string adapter serves title, slug and thumbnailUrl.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Filled on first use; volatile so a constructor stored by one thread is visible to other
   * threads.
   */
  @Volatile
  private var constructorRef: Constructor<CertificateCourseDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CertificateCourseDto").append(')') }

  override fun fromJson(reader: JsonReader): CertificateCourseDto {
    var id: Long? = null
    var title: String? = null
    var slug: String? = null
    var thumbnailUrl: String? = null
    // Starts with every bit set and each field read clears its bit, even when the JSON value is
    // null, so any bit still set marks a field to default.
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
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          thumbnailUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
      }
    }
    reader.endObject()
    // All four fields were present, so no defaults are needed.
    if (mask0 == 0xfffffff0.toInt()) {
      return CertificateCourseDto(
        id = id,
        title = title,
        slug = slug,
        thumbnailUrl = thumbnailUrl,
      )
    } else {
      // Example: reading only id and slug gives a mask of 0xfffffffa; bits 1 and 3 are still set,
      // so title and thumbnailUrl take their defaults.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        localConstructor =
            CertificateCourseDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          id,
          title,
          slug,
          thumbnailUrl,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CertificateCourseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields go through the nullable adapters as JSON null, and the writer drops those names
    // unless it serializes nulls.
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.endObject()
  }
}
