/*
 * Converts InterviewHistoryItemDto to and from a JSON object with seven keys. fromJson matches
 * each key against options and decodes it with one of three adapters from the Moshi instance;
 * fields of the same type share an adapter. It clears one bit of a mask for each key it sees. When
 * every key is present it calls the constructor directly; otherwise it calls the defaults
 * constructor through reflection, which fills each absent field with null. toJson writes all seven
 * keys in declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewHistoryItemDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<InterviewHistoryItemDto>() {
  /**
   * Positions here fix the branch indices in fromJson, from attemptId at 0 to completedAt at 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("attemptId", "criteriaLabel",
      "topics", "level", "correctCount", "totalQuestions", "completedAt")

  /**
   * This one adapter is reused for attemptId, criteriaLabel, level and completedAt.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "attemptId")

  /**
   * Decodes topics through the parameterized type List<String>.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "topics")

  /**
   * One adapter serves both correctCount and totalQuestions; the boxed type lets their values be
   * null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "correctCount")

  /**
   * Looked up once, the first time an object lacks some key, and reused after that.
   */
  @Volatile
  private var constructorRef: Constructor<InterviewHistoryItemDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("InterviewHistoryItemDto").append(')')
  }

  override fun fromJson(reader: JsonReader): InterviewHistoryItemDto {
    var attemptId: String? = null
    var criteriaLabel: String? = null
    var topics: List<String>? = null
    var level: String? = null
    var correctCount: Int? = null
    var totalQuestions: Int? = null
    var completedAt: String? = null
    // Bit i is cleared when the key at options index i is read. For example, JSON that has only
    // attemptId and level clears bits 0 and 3, which leaves 0xfffffff6.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          attemptId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          criteriaLabel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          topics = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          level = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          correctCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          totalQuestions = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          completedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped without error. The value must be consumed along with the name
          // so that the reader stays on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 has bits 0 to 6 cleared, so all seven keys appeared at least once.
    if (mask0 == 0xffffff80.toInt()) {
      return InterviewHistoryItemDto(
          attemptId = attemptId,
          criteriaLabel = criteriaLabel,
          topics = topics,
          level = level,
          correctCount = correctCount,
          totalQuestions = totalQuestions,
          completedAt = completedAt,
      )
    } else {
      // The parameter types must match the seven properties in order, followed by the int mask and
      // the marker. If they drift from the class, getDeclaredConstructor finds no match and
      // throws.
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<InterviewHistoryItemDto> = this.constructorRef ?:
          InterviewHistoryItemDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For each parameter whose bit is still set, the constructor ignores the value passed here
      // and uses that property's default.
      return localConstructor.newInstance(
          attemptId,
          criteriaLabel,
          topics,
          level,
          correctCount,
          totalQuestions,
          completedAt,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InterviewHistoryItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether a null pair reaches the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("attemptId")
    nullableStringAdapter.toJson(writer, value_.attemptId)
    writer.name("criteriaLabel")
    nullableStringAdapter.toJson(writer, value_.criteriaLabel)
    writer.name("topics")
    nullableListOfStringAdapter.toJson(writer, value_.topics)
    writer.name("level")
    nullableStringAdapter.toJson(writer, value_.level)
    writer.name("correctCount")
    nullableIntAdapter.toJson(writer, value_.correctCount)
    writer.name("totalQuestions")
    nullableIntAdapter.toJson(writer, value_.totalQuestions)
    writer.name("completedAt")
    nullableStringAdapter.toJson(writer, value_.completedAt)
    writer.endObject()
  }
}
