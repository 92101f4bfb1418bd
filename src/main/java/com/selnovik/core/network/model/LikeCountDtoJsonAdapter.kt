/*
 * Converts LikeCountDto to and from a JSON object with the keys "liked" and "totalLikes", both
 * nullable. fromJson matches keys against options and marks each key it reads in a bit mask. It
 * then builds the DTO directly, or through a reflected default-argument constructor cached in
 * constructorRef when a key was absent. toJson always writes both keys in the same order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LikeCountDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LikeCountDto>() {
  /**
   * Index order here is the order selectName returns, so 0 means "liked" and 1 means "totalLikes".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("liked", "totalLikes")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "liked")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "totalLikes")

  @Volatile
  private var constructorRef: Constructor<LikeCountDto>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LikeCountDto").append(')')
    }

  override fun fromJson(reader: JsonReader): LikeCountDto {
    var liked: Boolean? = null
    var totalLikes: Long? = null
    // Starts with every bit set. Reading "liked" clears bit 0 and reading "totalLikes" clears bit
    // 1, so a bit left set marks an absent key. An explicit JSON null still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          liked = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          totalLikes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Keys not in options (selectName gives -1) are dropped along with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys seen the mask is -4 (0xfffffffc), so the plain constructor is used. With only
    // "liked" it is -2, and the set bit 1 makes Kotlin's default-argument constructor use the
    // default for totalLikes.
    if (mask0 == 0xfffffffc.toInt()) {
      return LikeCountDto(liked, totalLikes)
    } else {
      val localConstructor: Constructor<LikeCountDto> = this.constructorRef ?:
          LikeCountDto::class.java.getDeclaredConstructor(
              Boolean::class.javaObjectType,
              Long::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The trailing null fills the default-constructor marker parameter.
      return localConstructor.newInstance(
          liked,
          totalLikes,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LikeCountDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("liked")
    nullableBooleanAdapter.toJson(writer, value_.liked)
    writer.name("totalLikes")
    nullableLongAdapter.toJson(writer, value_.totalLikes)
    writer.endObject()
  }
}
