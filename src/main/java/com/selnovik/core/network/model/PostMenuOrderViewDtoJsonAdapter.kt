/*
 * Converts PostMenuOrderViewDto to and from a JSON object with the keys categorySections and
 * groups, which share one adapter for nullable lists of PostMenuSectionDto. Reading records in a
 * bit mask which keys appeared. It then builds the object with the plain constructor, or, when a
 * key was absent, with a defaults constructor found by reflection and cached after its first
 * lookup. Writing emits both keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostMenuOrderViewDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostMenuOrderViewDto>() {
  /**
   * The order here sets the indices that selectName returns: 0 is categorySections, 1 is groups,
   * and -1 is any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categorySections", "groups")

  private val nullableListOfPostMenuSectionDtoAdapter: JsonAdapter<List<PostMenuSectionDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PostMenuSectionDto::class.java), emptySet(), "categorySections")

  /**
   * Volatile so a constructor found by one thread is visible to others; concurrent first lookups
   * only repeat the same work.
   */
  @Volatile
  private var constructorRef: Constructor<PostMenuOrderViewDto>? = null

  /**
   * 42 is the exact length: 21 characters of prefix, 20 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PostMenuOrderViewDto").append(')') }

  override fun fromJson(reader: JsonReader): PostMenuOrderViewDto {
      var categorySections: List<PostMenuSectionDto>? = null
      var groups: List<PostMenuSectionDto>? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            categorySections = nullableListOfPostMenuSectionDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            groups = nullableListOfPostMenuSectionDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Both bits cleared gives 0xfffffffc. A bit still set marks a key missing from the JSON, so
      // that parameter takes its declared default. A key present with a JSON null still clears its
      // bit and passes null explicitly.
      return if (mask0 == 0xfffffffc.toInt()) {
        PostMenuOrderViewDto(
          categorySections = categorySections,
          groups = groups,
        )
      } else {
        val localConstructor: Constructor<PostMenuOrderViewDto> = this.constructorRef ?:
            PostMenuOrderViewDto::class.java.getDeclaredConstructor(List::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        localConstructor.newInstance(
          categorySections,
          groups,
          mask0,
          null,
        )
      }
  }

  override fun toJson(writer: JsonWriter, value_: PostMenuOrderViewDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("categorySections")
      nullableListOfPostMenuSectionDtoAdapter.toJson(writer, value_.categorySections)
      writer.name("groups")
      nullableListOfPostMenuSectionDtoAdapter.toJson(writer, value_.groups)
      writer.endObject()
  }
}
