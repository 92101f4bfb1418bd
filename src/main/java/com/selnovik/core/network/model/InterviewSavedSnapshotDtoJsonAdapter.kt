/*
 * Converts InterviewSavedSnapshotDto to and from JSON. fromJson walks the object once and matches
 * each key by its index in the options table. It hands each value to a shared adapter for strings,
 * option lists, long lists or booleans, and clears one mask bit per key read. When all six keys
 * appear it calls the constructor directly; otherwise it passes the mask to the cached defaults
 * constructor. toJson writes the six names in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewSavedSnapshotDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewSavedSnapshotDto>() {
  /**
   * The index of each name here is what selectName returns, and it decides which case runs and
   * which mask bit is cleared; reordering names requires matching changes to both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("question", "options",
      "selectedOptionIds", "correctOptionIds", "explanation", "correct")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "question")

  private val nullableListOfInterviewOptionDtoAdapter: JsonAdapter<List<InterviewOptionDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InterviewOptionDto::class.java),
      emptySet(), "options")

  /**
   * Serves both selectedOptionIds and correctOptionIds.
   */
  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "selectedOptionIds")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "correct")

  @Volatile
  private var constructorRef: Constructor<InterviewSavedSnapshotDto>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("InterviewSavedSnapshotDto").append(')')
  }

  override fun fromJson(reader: JsonReader): InterviewSavedSnapshotDto {
    var question: String? = null
    var options: List<InterviewOptionDto>? = null
    var selectedOptionIds: List<Long>? = null
    var correctOptionIds: List<Long>? = null
    var explanation: String? = null
    var correct: Boolean? = null
    // The low six bits stand for the six keys, in options order, and all start set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // The table is qualified with this because the local options variable shadows the property.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          question = nullableStringAdapter.fromJson(reader)
          mask0 = mask0.and(0x1.inv())
        }
        1 -> {
          options = nullableListOfInterviewOptionDtoAdapter.fromJson(reader)
          mask0 = mask0.and(0x2.inv())
        }
        2 -> {
          selectedOptionIds = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0.and(0x4.inv())
        }
        3 -> {
          correctOptionIds = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0.and(0x8.inv())
        }
        4 -> {
          explanation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0.and(0x10.inv())
        }
        5 -> {
          correct = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0.and(0x20.inv())
        }
        else -> {
        }
      }
    }
    // Example: if only question and correct arrive, bits 0x1 and 0x20 are cleared and mask0
    // becomes 0xFFFFFFDE, not 0xFFFFFFC0, so the reflective constructor path runs.
    reader.endObject()
    // All properties present: call the primary constructor directly
    return if (mask0 == 0xffffffc0.toInt()) {
      InterviewSavedSnapshotDto(
        question = question,
        options = options,
        selectedOptionIds = selectedOptionIds,
        correctOptionIds = correctOptionIds,
        explanation = explanation,
        correct = correct
      )
    } else {
      // The parameter types must match the six properties in declaration order, followed by the
      // int mask and the marker. The constructor is cached in the volatile field; concurrent first
      // calls may each look it up, which only repeats work.
      val localConstructor: Constructor<InterviewSavedSnapshotDto> = this.constructorRef ?:
          InterviewSavedSnapshotDto::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, List::class.java, List::class.java, String::class.java,
              Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Each bit still set in mask0 makes the defaults constructor substitute that property's
      // default, here null; the final null fills the marker parameter.
      localConstructor.newInstance(
          question,
          options,
          selectedOptionIds,
          correctOptionIds,
          explanation,
          correct,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InterviewSavedSnapshotDto?) {
    // The adapter rejects null values; callers that need null output wrap it with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("question")
    nullableStringAdapter.toJson(writer, value.question)
    writer.name("options")
    nullableListOfInterviewOptionDtoAdapter.toJson(writer, value.options)
    writer.name("selectedOptionIds")
    nullableListOfLongAdapter.toJson(writer, value.selectedOptionIds)
    writer.name("correctOptionIds")
    nullableListOfLongAdapter.toJson(writer, value.correctOptionIds)
    writer.name("explanation")
    nullableStringAdapter.toJson(writer, value.explanation)
    writer.name("correct")
    nullableBooleanAdapter.toJson(writer, value.correct)
    writer.endObject()
  }
}
