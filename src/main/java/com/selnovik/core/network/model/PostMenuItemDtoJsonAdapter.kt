/*
 * Reads and writes PostMenuItemDto as a JSON object with id, title, slug and rowIndex, each
 * handled by a Moshi adapter for its type. While reading, each key found clears one bit in mask0.
 * If any key is missing, construction goes through a cached reflective constructor, so that
 * property gets its null default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostMenuItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostMenuItemDto>() {
  /**
   * Indices 0 to 3 returned by selectName correspond to the when branches in fromJson, so the
   * order here must stay in step with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "slug", "rowIndex")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rowIndex")

  @Volatile
  private var constructorRef: Constructor<PostMenuItemDto>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PostMenuItemDto").append(')') }

  override fun fromJson(reader: JsonReader): PostMenuItemDto {
    var id: Long? = null
    var title: String? = null
    var slug: String? = null
    var rowIndex: Int? = null
    // Bits 0 to 3 track id, title, slug and rowIndex in that order; each bit is cleared once its
    // key is read, even if the value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // title
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // slug
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // rowIndex
          rowIndex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits are cleared; a body like {"id":5,"slug":"a"} ends with
    // mask 0xfffffffa (bits 1 and 3 still set), so the reflective path runs and title and rowIndex
    // take their defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PostMenuItemDto(
        id = id,
        title = title,
        slug = slug,
        rowIndex = rowIndex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?: PostMenuItemDto::class.java.getDeclaredConstructor(
          Long::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also {
              constructorRef = it
          }
      // constructorRef is filled on the first call that reaches this branch and reused afterwards;
      // the mask makes each parameter whose bit is still set use its default, and the trailing
      // null fills the marker parameter.
      localConstructor.newInstance(
          id,
          title,
          slug,
          rowIndex,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostMenuItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Properties are written in declaration order, whichever of them were present when the object
    // was read.
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("rowIndex")
    nullableIntAdapter.toJson(writer, value_.rowIndex)
    writer.endObject()
  }
}
