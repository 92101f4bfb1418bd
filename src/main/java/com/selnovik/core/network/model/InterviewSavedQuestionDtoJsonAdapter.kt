/*
 * Converts InterviewSavedQuestionDto to and from JSON with Moshi. One nullable String adapter is
 * shared by savedAt, topicLabel and level, and separate adapters handle the Long, the Boolean and
 * the nested snapshot. fromJson accepts null for every key and clears one mask bit for each key it
 * sees. Only when all six keys appear does it call the primary constructor; otherwise the cached
 * reflective defaults constructor fills the gaps. toJson writes all six names in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class InterviewSavedQuestionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewSavedQuestionDto>() {
  /**
   * The index order matches both the when branches in fromJson and the mask bits: quizId is index
   * 0 and bit 0x01, and snapshot is index 5 and bit 0x20.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("quizId", "savedAt", "topicLabel",
      "level", "wasCorrect", "snapshot")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "quizId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "savedAt")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "wasCorrect")

  /**
   * This adapter is resolved through Moshi, so the nested object uses whatever adapter is
   * registered for InterviewSavedSnapshotDto.
   */
  private val nullableInterviewSavedSnapshotDtoAdapter: JsonAdapter<InterviewSavedSnapshotDto?> =
      moshi.adapter(InterviewSavedSnapshotDto::class.java, emptySet(),
      "snapshot")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("InterviewSavedQuestionDto").append(')') }

  public override fun fromJson(reader: JsonReader): InterviewSavedQuestionDto {
    var quizId: Long? = null
    var savedAt: String? = null
    var topicLabel: String? = null
    var level: String? = null
    var wasCorrect: Boolean? = null
    var snapshot: InterviewSavedSnapshotDto? = null
    // Bits 0 to 5 stay set for keys never read. Clearing all six gives 0xffffffc0, the value
    // tested below.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          quizId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          savedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          topicLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          level = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          wasCorrect = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          snapshot = nullableInterviewSavedSnapshotDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties present: call the primary constructor, otherwise the synthetic defaults one.
    return if (mask0 == 0xffffffc0.toInt()) InterviewSavedQuestionDto(
        quizId = quizId,
        savedAt = savedAt,
        topicLabel = topicLabel,
        level = level,
        wasCorrect = wasCorrect,
        snapshot = snapshot
    ) else {
      // The constructor is looked up only on the first call that needs it and then reused. Its
      // parameter list must mirror the property types, followed by the int mask and the marker.
      @Suppress("UNCHECKED_CAST", "RedundantSamConstructor")
      val constructorRef =
          this.constructorRef ?: InterviewSavedQuestionDto::class.java.getDeclaredConstructor(java.lang.Long::class.java,
          String::class.java, String::class.java, String::class.java,
          java.lang.Boolean::class.java, InterviewSavedSnapshotDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: JSON holding only quizId and wasCorrect leaves bits 0x02, 0x04, 0x08 and 0x20
      // set. The defaults constructor receives that mask and sets savedAt, topicLabel, level and
      // snapshot to null.
      constructorRef.newInstance(
          quizId,
          savedAt,
          topicLabel,
          level,
          wasCorrect,
          snapshot,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe handles
   * nullable values.
   */
  public override fun toJson(writer: JsonWriter, value_: InterviewSavedQuestionDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("quizId")
    nullableLongAdapter.toJson(writer, value_.quizId)
    writer.name("savedAt")
    nullableStringAdapter.toJson(writer, value_.savedAt)
    writer.name("topicLabel")
    nullableStringAdapter.toJson(writer, value_.topicLabel)
    writer.name("level")
    nullableStringAdapter.toJson(writer, value_.level)
    writer.name("wasCorrect")
    nullableBooleanAdapter.toJson(writer, value_.wasCorrect)
    writer.name("snapshot")
    nullableInterviewSavedSnapshotDtoAdapter.toJson(writer, value_.snapshot)
    writer.endObject()
  }

  @Volatile
  private var constructorRef: Constructor<InterviewSavedQuestionDto>? = null
}
