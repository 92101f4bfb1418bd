/*
 * Converts TopicDto to and from JSON objects with the keys id, title, orderNumber and lectures,
 * passing each value to a nullable adapter taken from the Moshi instance at construction. fromJson
 * accepts the keys in any order and skips unknown ones. It records in a bitmask which of the four
 * keys it saw. When all four appeared it calls the plain constructor; otherwise it reflectively
 * calls the defaults-aware constructor, so keys it did not see take their declared defaults. That
 * constructor is looked up once and cached in constructorRef, and toJson writes the four fields
 * back in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TopicDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TopicDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "orderNumber",
      "lectures")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "orderNumber")

  private val nullableListOfLectureDtoAdapter: JsonAdapter<List<LectureDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LectureDto::class.java),
      emptySet(), "lectures")

  @Volatile
  private var constructorRef: Constructor<TopicDto>? = null

  override fun toString(): String {
    return buildString(30) {
        append("GeneratedJsonAdapter(").append("TopicDto").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): TopicDto {
    var id: Long? = null
    var title: String? = null
    var orderNumber: Int? = null
    var lectures: List<LectureDto>? = null
    // Starts with every bit set. Reading key i clears bit i, even when the JSON value is null.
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
          orderNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          lectures = nullableListOfLectureDtoAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with bits 0 to 3 cleared, meaning all four keys were seen. Example: if only id and
    // title arrive, mask0 is -1 and ~1 and ~2 = -4. The reflective path then runs with the
    // orderNumber and lectures bits still set, so those two take their defaults.
    if (mask0 == -16) {
      // All parameters with defaults are set, invoke the constructor directly
      return TopicDto(
        id = id,
        title = title,
        orderNumber = orderNumber,
        lectures = lectures
      )
    }
    val localConstructor: Constructor<TopicDto> = this.constructorRef ?:
        TopicDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
        String::class.java, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the order of the lookup above: the four fields, the mask, then null for the
    // marker parameter.
    return localConstructor.newInstance(
      id,
      title,
      orderNumber,
      lectures,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TopicDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("orderNumber")
    nullableIntAdapter.toJson(writer, value_.orderNumber)
    writer.name("lectures")
    nullableListOfLectureDtoAdapter.toJson(writer, value_.lectures)
    writer.endObject()
  }
}
