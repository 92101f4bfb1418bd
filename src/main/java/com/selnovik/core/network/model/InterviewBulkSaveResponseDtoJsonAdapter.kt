/*
 * Converts InterviewBulkSaveResponseDto to and from a JSON object with the optional keys
 * savedCount, alreadySavedCount and quizIds. Each value is handed to a Moshi adapter built once in
 * the constructor. While reading, a bit mask records which keys appeared. Absent keys then fall
 * back to the data class's declared defaults through the default-arguments constructor, which is
 * looked up on first need and cached. Writing emits the three names in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InterviewBulkSaveResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewBulkSaveResponseDto>() {
  /**
   * The index selectName returns is a name's position in this list, so the when branches and mask
   * bits 0 to 2 must change along with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("savedCount",
      "alreadySavedCount", "quizIds")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "savedCount")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "quizIds")

  @Volatile
  private var constructorRef: Constructor<InterviewBulkSaveResponseDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("InterviewBulkSaveResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewBulkSaveResponseDto {
    var savedCount: Int? = null
    var alreadySavedCount: Int? = null
    var quizIds: List<Long>? = null
    // Starts with every bit set and each key read clears its bit. An explicit JSON null also
    // clears the bit, so that null overrides any declared default.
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
          savedCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          alreadySavedCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          quizIds = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
      }
    }
    reader.endObject()
    // This holds only when bits 0 to 2 are all cleared, meaning all three keys were present. For
    // example, reading only savedCount leaves 0xfffffffe, and the set bits 1 and 2 tell the
    // constructor to use defaults for the other two fields.
    return if (mask0 == 0xfffffff8.toInt()) {
      InterviewBulkSaveResponseDto(
        savedCount = savedCount,
        alreadySavedCount = alreadySavedCount,
        quizIds = quizIds
      )
    } else {
      val localConstructor: Constructor<InterviewBulkSaveResponseDto> = this.constructorRef ?:
          InterviewBulkSaveResponseDto::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
        savedCount,
        alreadySavedCount,
        quizIds,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InterviewBulkSaveResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("savedCount")
    nullableIntAdapter.toJson(writer, value_.savedCount)
    writer.name("alreadySavedCount")
    nullableIntAdapter.toJson(writer, value_.alreadySavedCount)
    writer.name("quizIds")
    nullableListOfLongAdapter.toJson(writer, value_.quizIds)
    writer.endObject()
  }
}
