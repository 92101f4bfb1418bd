/*
 * Converts JSON objects to and from LectureDto with Moshi. fromJson matches each key against a
 * fixed options table and reads its value with one of five nullable delegate adapters, which are
 * resolved once from the Moshi instance passed in. For each known key it sees, it clears a bit in
 * an int mask. The mask then decides between the plain constructor and a default-argument
 * constructor that is found by reflection and cached in a volatile field. toJson writes the same
 * seven fields in the same fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LectureDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LectureDto>() {
  /**
   * The key order here fixes the indices that selectName returns, and the when branches and the
   * bit values 1 to 64 in fromJson depend on them; reordering one without the other stores values
   * in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "description", "videoUrl", "duration", "orderNumber", "isPreview")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * Shared by title, description and videoUrl.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "duration")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "orderNumber")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPreview")

  /**
   * Set on first use in fromJson; volatile so other threads see the cached constructor, and a race
   * at worst repeats the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<LectureDto>? = null

  /**
   * The capacity 32 is exactly the length of GeneratedJsonAdapter(LectureDto).
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("LectureDto").append(')') }

  override fun fromJson(reader: JsonReader): LectureDto {
    var id: Long? = null
    var title: String? = null
    var description: String? = null
    var videoUrl: String? = null
    var duration: Double? = null
    var orderNumber: Int? = null
    var isPreview: Boolean? = null
    // All bits start set and each known key clears its own bit, so a bit still set among the low
    // seven marks a key the JSON left out. A key present with a null value still clears its bit,
    // and a repeated key keeps the last value read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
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
    // -128 is -1 with bits 0 to 6 cleared, so it means all seven keys were present and no defaults
    // are needed.
    if (mask0 == -128) {
      return LectureDto(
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
      constructor = LectureDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
          Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
    }
    // The mask is passed as the bitmask of Kotlin's synthetic default-argument constructor, so
    // each parameter whose bit is still set takes LectureDto's declared default; with only id and
    // title present, mask0 is -4, leaving bits 2 to 6 set.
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
   * Every field name is written, nulls included; whether a null pair actually appears in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: LectureDto?) {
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
