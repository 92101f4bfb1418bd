/*
 * Reads and writes PostMenuSectionDto as a JSON object whose only known key is posts, parsed
 * through a nested adapter for nullable lists of PostMenuItemDto. Unknown keys are skipped.
 * Whether posts appeared is kept in bit 0 of a mask, which chooses between the plain constructor
 * and a cached defaults constructor found by reflection.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PostMenuSectionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostMenuSectionDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("posts")

  private val nullableListOfPostMenuItemDtoAdapter: JsonAdapter<List<PostMenuItemDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PostMenuItemDto::class.java), emptySet(), "posts")

  @Volatile
  private var constructorRef: Constructor<PostMenuSectionDto>? = null

  /**
   * 40 is the exact length: 21 prefix characters, 18 for the type name and 1 for the bracket.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PostMenuSectionDto").append(')') }

  override fun fromJson(reader: JsonReader): PostMenuSectionDto {
      var posts: List<PostMenuItemDto>? = null
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            posts = nullableListOfPostMenuItemDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Only bit 0 belongs to posts, so 0xfffffffe means the key was read, even as JSON null.
      // Otherwise posts keeps its default of null through the defaults constructor.
      return if (mask0 == 0xfffffffe.toInt()) {
        PostMenuSectionDto(
          posts = posts,
        )
      } else {
        // The defaults constructor takes the field values, then the mask, then a null marker; the
        // looked-up signature must match that order.
        val localConstructor: Constructor<PostMenuSectionDto> = this.constructorRef ?:
            PostMenuSectionDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        localConstructor.newInstance(
          posts,
          mask0,
          null,
        )
      }
  }

  override fun toJson(writer: JsonWriter, value_: PostMenuSectionDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("posts")
      nullableListOfPostMenuItemDtoAdapter.toJson(writer, value_.posts)
      writer.endObject()
  }
}
