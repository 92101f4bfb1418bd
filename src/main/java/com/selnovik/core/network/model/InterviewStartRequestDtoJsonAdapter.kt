/*
 * Converts InterviewStartRequestDto to and from JSON objects with Moshi. Each property goes to a
 * list, string or boolean adapter that is obtained from the Moshi instance at construction.
 * fromJson accepts names in any order and skips unknown ones. It rejects JSON null for every field
 * except subgroups and records in a bit mask which of language, excludeAnsweredCorrect and
 * subgroups appeared. When all three appear it calls the constructor directly; otherwise it calls
 * the defaults-aware constructor through cached reflection.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewStartRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InterviewStartRequestDto>() {
  /**
   * The order of names here fixes the indices 0–6 that selectName returns and that the when
   * branches in fromJson match on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("topics", "level", "difficulty",
      "criteriaLabel", "language", "excludeAnsweredCorrect", "subgroups")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "topics")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "level")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "excludeAnsweredCorrect")

  /**
   * This is kept apart from listOfStringAdapter so that subgroups alone accepts a JSON null
   * instead of throwing unexpectedNull.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "subgroups")

  /**
   * It is looked up on the first decode that lacks a defaultable field. Concurrent first calls may
   * each store an equivalent constructor, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<InterviewStartRequestDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("InterviewStartRequestDto").append(')')
      }

  override fun fromJson(reader: JsonReader): InterviewStartRequestDto {
    var topics: List<String>? = null
    var level: String? = null
    var difficulty: String? = null
    var criteriaLabel: String? = null
    var language: String? = null
    // False is only a non-null filler for the primitive boolean slot of the reflective
    // constructor; bit 5 of mask0 decides whether it is used.
    var excludeAnsweredCorrect: Boolean? = false
    var subgroups: List<String>? = null
    // Every bit starts set, meaning use the default. Bits 4, 5 and 6 are cleared when language,
    // excludeAnsweredCorrect and subgroups are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present but null required value fails here, while a missing one is caught only after
          // endObject by missingProperty.
          topics = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topics",
              "topics", reader)
        }
        1 -> {
          level = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
              reader)
        }
        2 -> {
          difficulty = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("difficulty",
              "difficulty", reader)
        }
        3 -> {
          criteriaLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("criteriaLabel",
              "criteriaLabel", reader)
        }
        4 -> {
          language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
              "language", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          excludeAnsweredCorrect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "excludeAnsweredCorrect", "excludeAnsweredCorrect", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // An explicit null is stored and still clears bit 6, so the constructor's default is not
          // applied to subgroups.
          subgroups = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffff8f is all ones with 0x70 removed, that is, with bits 4–6 cleared. For example, JSON
    // with the four required names plus language leaves mask0 at 0xffffffef. The reflective path
    // then runs, and bits 5 and 6 make the constructor use its defaults for excludeAnsweredCorrect
    // and subgroups.
    if (mask0 == 0xffffff8f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return InterviewStartRequestDto(
        topics = topics ?: throw Util.missingProperty("topics", "topics", reader),
        level = level ?: throw Util.missingProperty("level", "level", reader),
        difficulty = difficulty ?: throw Util.missingProperty("difficulty", "difficulty", reader),
        criteriaLabel = criteriaLabel ?: throw Util.missingProperty("criteriaLabel",
            "criteriaLabel", reader),
        language = language as String,
        excludeAnsweredCorrect = excludeAnsweredCorrect!!,
        subgroups = subgroups
      )
    }
    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<InterviewStartRequestDto> = this.constructorRef ?:
        InterviewStartRequestDto::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Arguments follow the declared parameter order, then mask0 and a null marker. A language that
    // is still null is passed as null because bit 4 tells the constructor to use its default
    // instead.
    return localConstructor.newInstance(
        topics ?: throw Util.missingProperty("topics", "topics", reader),
        level ?: throw Util.missingProperty("level", "level", reader),
        difficulty ?: throw Util.missingProperty("difficulty", "difficulty", reader),
        criteriaLabel ?: throw Util.missingProperty("criteriaLabel", "criteriaLabel", reader),
        language,
        excludeAnsweredCorrect,
        subgroups,
        mask0,
        null
    )
  }

  /**
   * Writes the seven names in the same order as options, with subgroups going through the nullable
   * adapter because it may be null.
   */
  override fun toJson(writer: JsonWriter, value_: InterviewStartRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("topics")
    listOfStringAdapter.toJson(writer, value_.topics)
    writer.name("level")
    stringAdapter.toJson(writer, value_.level)
    writer.name("difficulty")
    stringAdapter.toJson(writer, value_.difficulty)
    writer.name("criteriaLabel")
    stringAdapter.toJson(writer, value_.criteriaLabel)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("excludeAnsweredCorrect")
    booleanAdapter.toJson(writer, value_.excludeAnsweredCorrect)
    writer.name("subgroups")
    nullableListOfStringAdapter.toJson(writer, value_.subgroups)
    writer.endObject()
  }
}
