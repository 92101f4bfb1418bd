/*
 * Reads and writes PostTagDto as a JSON object with the keys id, name and slug. The id goes
 * through a nullable Long adapter, and both strings share one nullable String adapter. Each key
 * read clears its own bit in a mask, bits 0, 1 and 2 in options order. The mask then chooses
 * between the plain constructor and a cached defaults constructor found by reflection.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostTagDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostTagDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug")

  /**
   * The boxed Long class lets the adapter return null for a JSON null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Set on the first parse that lacks a key and reused after that; volatile so other threads see
   * it.
   */
  @Volatile
  private var constructorRef: Constructor<PostTagDto>? = null

  /**
   * 32 is 21 prefix characters, plus 10 for PostTagDto, plus 1 for the bracket.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PostTagDto").append(')') }

  override fun fromJson(reader: JsonReader): PostTagDto {
      var id: Long? = null
      var name: String? = null
      var slug: String? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            id = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            slug = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // All three bits cleared gives 0xfffffff8. If only name arrived, the mask is 0xfffffffd:
      // bits 0 and 2 stay set, so id and slug take their defaults.
      return if (mask0 == 0xfffffff8.toInt()) {
        PostTagDto(
          id = id,
          name = name,
          slug = slug,
        )
      } else {
        val localConstructor: Constructor<PostTagDto> = this.constructorRef ?:
            PostTagDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        localConstructor.newInstance(
          id,
          name,
          slug,
          mask0,
          null,
        )
      }
  }

  override fun toJson(writer: JsonWriter, value_: PostTagDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      nullableLongAdapter.toJson(writer, value_.id)
      writer.name("name")
      nullableStringAdapter.toJson(writer, value_.name)
      writer.name("slug")
      nullableStringAdapter.toJson(writer, value_.slug)
      writer.endObject()
  }
}
