/*
 * Reads and writes ArticleReadRequestDto as a JSON object, passing userId and postId to a shared
 * long adapter and the optional fields to nullable int and boolean adapters. fromJson clears one
 * mask bit for each optional key it meets. It then picks between the plain constructor and a
 * cached reflective one that applies defaults for keys it did not see. toJson always emits all
 * four keys in declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArticleReadRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ArticleReadRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "postId", "progress",
      "bookmark")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "userId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "progress")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "bookmark")

  /**
   * Filled on the first fromJson call that lacks an optional key and reused afterwards; volatile
   * so a reference stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<ArticleReadRequestDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ArticleReadRequestDto").append(')')
  }

  override fun fromJson(reader: JsonReader): ArticleReadRequestDto {
    var userId: Long? = null
    var postId: Long? = null
    var progress: Int? = null
    var bookmark: Boolean? = null

    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a required id fails here, while a missing key only fails when the
          // object is built.
          userId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
              "userId", reader)
        }

        1 -> {
          postId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postId",
              "postId", reader)
        }

        2 -> {
          progress = nullableIntAdapter.fromJson(reader)
          // Bit 2 (value 4) belongs to progress, the third constructor parameter; bookmark below
          // uses bit 3 (value 8).
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          bookmark = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 2 and 3 from -1 gives 0xfffffff3, so the plain constructor runs only when both
    // optional keys were seen. Example: sending only progress leaves 0xfffffffb, so the reflective
    // constructor receives that mask and gives bookmark its default null.
    return if (mask0 == 0xfffffff3.toInt()) {
      ArticleReadRequestDto(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        postId = postId ?: throw Util.missingProperty("postId", "postId", reader),
        progress = progress,
        bookmark = bookmark
      )
    } else {
      val localConstructor: Constructor<ArticleReadRequestDto> = this.constructorRef ?:
          ArticleReadRequestDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Int::class.javaObjectType, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          userId ?: throw Util.missingProperty("userId", "userId", reader),
          postId ?: throw Util.missingProperty("postId", "postId", reader),
          progress,
          bookmark,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ArticleReadRequestDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("userId")
      longAdapter.toJson(writer, value_.userId)
      writer.name("postId")
      longAdapter.toJson(writer, value_.postId)
      writer.name("progress")
      nullableIntAdapter.toJson(writer, value_.progress)
      writer.name("bookmark")
      nullableBooleanAdapter.toJson(writer, value_.bookmark)
      writer.endObject()
    }
}
