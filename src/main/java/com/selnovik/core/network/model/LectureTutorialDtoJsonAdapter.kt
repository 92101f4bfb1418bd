/*
 * Reads and writes LectureTutorialDto as JSON through Moshi. Seven known keys are matched by index
 * against an options table and decoded by nullable delegate adapters, which are obtained once from
 * the supplied Moshi; unknown keys are skipped. A bitmask records which keys arrived. When all of
 * them did, the primary constructor runs; otherwise a default-argument constructor, found by
 * reflection and cached across calls, fills in the rest. Serialization walks the same seven fields
 * in the same order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LectureTutorialDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LectureTutorialDto>() {
  /**
   * selectName returns a key's position in this list, and fromJson pairs position n with bit 1 shl
   * n, so both must stay aligned when a field is added or moved.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "videoUrl", "duration", "orderNumber", "isPreview")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "duration")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "orderNumber")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPreview")

  /**
   * Set lazily by fromJson the first time a key is missing; concurrent callers may each look it up
   * before one write wins, which only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<LectureTutorialDto>? = null

  /**
   * 40 is the exact length of GeneratedJsonAdapter(LectureTutorialDto).
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LectureTutorialDto").append(')') }

  override fun fromJson(reader: JsonReader): LectureTutorialDto {
    var id: Long? = null
    var title: String? = null
    var description: String? = null
    var videoUrl: String? = null
    var duration: Double? = null
    var orderNumber: Int? = null
    var isPreview: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Index -1 means a key outside the options table; skipping both its name and its value
      // leaves the reader on the next key.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          videoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          duration = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          orderNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          isPreview = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
      }
    }
    reader.endObject()
    // This value is -1 with the low seven bits cleared, meaning every key appeared at least once,
    // so the plain constructor is enough.
    if (mask0 == -128) {
      return LectureTutorialDto(
        id = id,
        title = title,
        description = description,
        videoUrl = videoUrl,
        duration = duration,
        orderNumber = orderNumber,
        isPreview = isPreview
      )
    }
    var constructor = constructorRef
    if (constructor == null) {
      constructor = LectureTutorialDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
          Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
    }
    // A set bit tells the synthetic constructor to use that parameter's default, which here is
    // null for all seven, so an absent key ends up null just like an explicit JSON null. With only
    // videoUrl and duration present, mask0 is -1 with bits 8 and 16 cleared, which is -25.
    return constructor.newInstance(
      id,
      title,
      description,
      videoUrl,
      duration,
      orderNumber,
      isPreview,
      mask0,
      null
    )
  }

  /**
   * Writes all seven names unconditionally; a null field is either emitted as null or dropped
   * along with its name, depending on writer.serializeNulls.
   */
  override fun toJson(writer: JsonWriter, value_: LectureTutorialDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)


    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)


    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)


    writer.name("videoUrl")
    nullableStringAdapter.toJson(writer, value_.videoUrl)


    writer.name("duration")
    nullableDoubleAdapter.toJson(writer, value_.duration)


    writer.name("orderNumber")
    nullableIntAdapter.toJson(writer, value_.orderNumber)


    writer.name("isPreview")
    nullableBooleanAdapter.toJson(writer, value_.isPreview)


    writer.endObject()
  }
}
