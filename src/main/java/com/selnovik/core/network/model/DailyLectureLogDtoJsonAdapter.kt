/*
 * Converts DailyLectureLogDto to and from JSON objects, handing each value to a Moshi adapter for
 * its boxed type. fromJson matches keys against a fixed name table and records which properties
 * arrived in a bitmask. When all of them arrived it calls the primary constructor directly;
 * otherwise it calls a defaults constructor found by reflection and cached in a shared field.
 * toJson writes the same eight names in the same order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DailyLectureLogDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DailyLectureLogDto>() {
  /**
   * Index order here is the contract with the when branches in fromJson: index 0 is courseId
   * through index 7 quizCompleted, and each match clears the mask bit with that same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "courseId",
      "courseTitle",
      "lectureId",
      "title",
      "startTime",
      "durationMinutes",
      "completed",
      "quizCompleted"
  )

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "courseId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "courseTitle")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "completed")

  @Volatile
  private var constructorRef: Constructor<DailyLectureLogDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DailyLectureLogDto").append(')') }

  override fun fromJson(reader: JsonReader): DailyLectureLogDto {
    var courseId: Long? = null
    var courseTitle: String? = null
    var lectureId: Long? = null
    var title: String? = null
    var startTime: String? = null
    var durationMinutes: Long? = null
    var completed: Boolean? = null
    var quizCompleted: Boolean? = null
    // Each cleared bit marks a property present in the JSON; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the table index of a known key or -1 for any other; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          courseId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          courseTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          lectureId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          durationMinutes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          completed = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          quizCompleted = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown keys and their values, nested objects included, are consumed and dropped so
          // the loop can move to the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF00 is -1 with bits 0 to 7 all cleared, reached only when every key appeared.
    // Example: a body with just courseId and title clears bits 0 and 3, leaving 0xFFFFFFF6, so the
    // else branch runs.
    if (mask0 == 0xFFFFFF00.toInt()) {
      return DailyLectureLogDto(
          courseId = courseId,
          courseTitle = courseTitle,
          lectureId = lectureId,
          title = title,
          startTime = startTime,
          durationMinutes = durationMinutes,
          completed = completed,
          quizCompleted = quizCompleted,
      )
    } else {
      // The trailing Int and marker parameters match the constructor Kotlin generates for default
      // arguments; each set bit in the passed mask makes it use that property's default instead of
      // the supplied null.
      val localConstructor: Constructor<DailyLectureLogDto> = this.constructorRef ?:
          DailyLectureLogDto::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java, Long::class.javaObjectType, String::class.java, String::class.java, Long::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      return localConstructor.newInstance(
          courseId,
          courseTitle,
          lectureId,
          title,
          startTime,
          durationMinutes,
          completed,
          quizCompleted,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected rather than written as JSON null. Every name is written on each call;
   * whether a null property survives in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: DailyLectureLogDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courseId")
    nullableLongAdapter.toJson(writer, value.courseId)
    writer.name("courseTitle")
    nullableStringAdapter.toJson(writer, value.courseTitle)
    writer.name("lectureId")
    nullableLongAdapter.toJson(writer, value.lectureId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("startTime")
    nullableStringAdapter.toJson(writer, value.startTime)
    writer.name("durationMinutes")
    nullableLongAdapter.toJson(writer, value.durationMinutes)
    writer.name("completed")
    nullableBooleanAdapter.toJson(writer, value.completed)
    writer.name("quizCompleted")
    nullableBooleanAdapter.toJson(writer, value.quizCompleted)
    writer.endObject()
  }
}
