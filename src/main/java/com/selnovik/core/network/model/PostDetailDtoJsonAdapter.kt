/*
 * Converts PostDetailDto to and from a JSON object with eleven named fields, handing each value to
 * a Moshi adapter for its type that is obtained once when the adapter is built. fromJson accepts
 * keys in any order and records in a bit mask which of them appeared, while toJson writes every
 * field in a fixed order. When some keys are absent, reading builds the object through a
 * reflective constructor that is looked up once, cached in constructorRef and reused by later
 * calls.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostDetailDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostDetailDto>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * when branches in fromJson; reordering or inserting a name without renumbering them would store
   * values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "slug", "content",
      "seoDescription", "author", "thumbnailUrl", "categories", "tags", "viewCount", "publishedAt")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * One string adapter serves title, slug, content, seoDescription, thumbnailUrl and publishedAt.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableUserDtoAdapter: JsonAdapter<UserDto?> = moshi.adapter(UserDto::class.java,
      emptySet(), "author")

  private val nullableListOfPostCategoryDtoAdapter: JsonAdapter<List<PostCategoryDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostCategoryDto::class.java),
      emptySet(), "categories")

  private val nullableListOfPostTagDtoAdapter: JsonAdapter<List<PostTagDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostTagDto::class.java),
      emptySet(), "tags")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "viewCount")

  /**
   * Volatile so that a constructor found by one thread is visible to others; it stays null until
   * the first read that lacks at least one key.
   */
  @Volatile
  private var constructorRef: Constructor<PostDetailDto>? = null

  /**
   * The capacity 35 equals the length of the string built here.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PostDetailDto").append(')') }

  override fun fromJson(reader: JsonReader): PostDetailDto {
    var id: Long? = null
    var title: String? = null
    var slug: String? = null
    var content: String? = null
    var seoDescription: String? = null
    var author: UserDto? = null
    var thumbnailUrl: String? = null
    var categories: List<PostCategoryDto>? = null
    var tags: List<PostTagDto>? = null
    var viewCount: Int? = null
    var publishedAt: String? = null
    // Starts with all 32 bits set; each recognised key clears its own bit, from bit 0 for id to
    // bit 10 for publishedAt, even when its JSON value is null, so a key present with null stays
    // distinguishable from an absent key.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = nullableLongAdapter.fromJson(reader)
          // A repeated key overwrites the earlier value and leaves the mask as it was.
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
          // content
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // seoDescription
          seoDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // author
          author = nullableUserDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // thumbnailUrl
          thumbnailUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // categories
          categories = nullableListOfPostCategoryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // tags
          tags = nullableListOfPostTagDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // viewCount
          viewCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // publishedAt
          publishedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the whole value of an unknown key, nested objects and arrays included, so the
          // loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when all eleven low bits are cleared, meaning every key appeared; a body with
    // only id and title leaves mask0 at 0xfffffffc, so the else branch runs.
    return if (mask0 == 0xfffff800.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PostDetailDto(
        id = id,
        title = title,
        slug = slug,
        content = content,
        seoDescription = seoDescription,
        author = author,
        thumbnailUrl = thumbnailUrl,
        categories = categories,
        tags = tags,
        viewCount = viewCount,
        publishedAt = publishedAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?: PostDetailDto::class.java.getDeclaredConstructor(
          Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, UserDto::class.java, String::class.java, List::class.java,
          List::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Cached so later reads with absent keys skip the reflective lookup.
              constructorRef = it
          }
      // The mask goes in as the trailing int, so each parameter whose bit is still set takes its
      // declared default rather than the null held locally; the final null fills the marker
      // parameter.
      localConstructor.newInstance(
          id,
          title,
          slug,
          content,
          seoDescription,
          author,
          thumbnailUrl,
          categories,
          tags,
          viewCount,
          publishedAt,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PostDetailDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still handed to their adapters, so whether they appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("seoDescription")
    nullableStringAdapter.toJson(writer, value_.seoDescription)
    writer.name("author")
    nullableUserDtoAdapter.toJson(writer, value_.author)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
    writer.name("categories")
    nullableListOfPostCategoryDtoAdapter.toJson(writer, value_.categories)
    writer.name("tags")
    nullableListOfPostTagDtoAdapter.toJson(writer, value_.tags)
    writer.name("viewCount")
    nullableIntAdapter.toJson(writer, value_.viewCount)
    writer.name("publishedAt")
    nullableStringAdapter.toJson(writer, value_.publishedAt)
    writer.endObject()
  }
}
