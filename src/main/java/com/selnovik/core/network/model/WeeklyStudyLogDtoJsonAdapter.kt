/*
 * Converts WeeklyStudyLogDto to and from a JSON object with six nullable integer fields, and one
 * shared Int? adapter reads and writes all of them. While fromJson reads keys, it records in a bit
 * mask which ones appeared. When every key was present it calls the constructor directly.
 * Otherwise it calls the Kotlin defaults constructor through reflection, so absent keys take their
 * declared defaults, and that constructor is looked up once and cached in constructorRef.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WeeklyStudyLogDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WeeklyStudyLogDto>() {
  /**
   * The order of names here fixes the indexes that selectName returns, from 0 for year to 5 for
   * quizzesCompleted, and any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("year", "weekOfYear",
      "lecturesWatched", "lecturesCompleted", "totalMinutes", "quizzesCompleted")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "year")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WeeklyStudyLogDto").append(')') }

  /**
   * Set after the first reflective lookup so later calls reuse it, and volatile so a reference
   * stored by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<WeeklyStudyLogDto>? = null

  public override fun fromJson(reader: JsonReader): WeeklyStudyLogDto? {
    var year: Int? = null
    var weekOfYear: Int? = null
    var lecturesWatched: Int? = null
    var lecturesCompleted: Int? = null
    var totalMinutes: Int? = null
    var quizzesCompleted: Int? = null
    // Bits 0 to 5 start set, and each is cleared when its key is read, even if the value is JSON
    // null. So an explicit null overrides a default, while an absent key keeps the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          year = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          weekOfYear = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          lecturesWatched = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          lecturesCompleted = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          totalMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          quizzesCompleted = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is the mask with bits 0 to 5 all cleared, which means all six keys appeared in
    // the object.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WeeklyStudyLogDto(
        year = year,
        weekOfYear = weekOfYear,
        lecturesWatched = lecturesWatched,
        lecturesCompleted = lecturesCompleted,
        totalMinutes = totalMinutes,
        quizzesCompleted = quizzesCompleted,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (include DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WeeklyStudyLogDto> = this.constructorRef ?:
          WeeklyStudyLogDto::class.java.getDeclaredConstructor(
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
      // The mask keeps a bit set for each missing key, and that tells the defaults constructor
      // which parameters to replace. For example, JSON with only year and totalMinutes leaves
      // 0xffffffee, so the other four fields get their defaults. The trailing null fills the
      // marker parameter.
      return localConstructor.newInstance(
        year,
        weekOfYear,
        lecturesWatched,
        lecturesCompleted,
        totalMinutes,
        quizzesCompleted,
        mask0,
        null,
      )
    }
  }

  /**
   * Writes all six names in the same order as options, and a null DTO throws instead of producing
   * JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: WeeklyStudyLogDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("year")
    nullableIntAdapter.toJson(writer, value_.year)
    writer.name("weekOfYear")
    nullableIntAdapter.toJson(writer, value_.weekOfYear)
    writer.name("lecturesWatched")
    nullableIntAdapter.toJson(writer, value_.lecturesWatched)
    writer.name("lecturesCompleted")
    nullableIntAdapter.toJson(writer, value_.lecturesCompleted)
    writer.name("totalMinutes")
    nullableIntAdapter.toJson(writer, value_.totalMinutes)
    writer.name("quizzesCompleted")
    nullableIntAdapter.toJson(writer, value_.quizzesCompleted)
    writer.endObject()
  }
}
