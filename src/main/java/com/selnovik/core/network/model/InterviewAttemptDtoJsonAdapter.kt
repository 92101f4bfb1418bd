/*
 * Converts InterviewAttemptDto to and from JSON with the keys attemptId, config and questions,
 * passing config and the question list to Moshi adapters for those types. All three fields are
 * optional. fromJson clears one mask bit for each key it sees and calls the plain constructor only
 * when all three were present. Otherwise it uses a cached reflective constructor that takes the
 * mask, so missing fields get their defaults. toJson writes the three names in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewAttemptDtoJsonAdapter(moshi: Moshi) : JsonAdapter<InterviewAttemptDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("attemptId", "config",
      "questions")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "attemptId")

  private val configAdapter: JsonAdapter<InterviewConfigDto?> =
      moshi.adapter(InterviewConfigDto::class.java, emptySet(), "config")

  /**
   * Each list element is read and written by Moshi's adapter for InterviewQuestionDto.
   */
  private val questionsAdapter: JsonAdapter<List<InterviewQuestionDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InterviewQuestionDto::class.java),
      emptySet(), "questions")

  @Volatile
  private var constructorRef: Constructor<InterviewAttemptDto>? = null

  /**
   * 41 is the exact length: 21 for the prefix, 19 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("InterviewAttemptDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewAttemptDto {
    var attemptId: String? = null
    var config: InterviewConfigDto? = null
    var questions: List<InterviewQuestionDto>? = null
    // Bits 0, 1 and 2 stand for attemptId, config and questions, in constructor order.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          attemptId = stringAdapter.fromJson(reader)
          // A key with a JSON null value still clears its bit, so an explicit null counts as
          // supplied and is passed as null instead of the default.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          config = configAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          questions = questionsAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared. For {"attemptId":"a"} only bit 0 is cleared,
    // giving 0xfffffffe, so the else branch runs.
    if (mask == 0xfffffff8.toInt()) {
      return InterviewAttemptDto(
          attemptId = attemptId,
          config = config,
          questions = questions
      )
    } else {
      // This constructor takes the three fields plus an Int mask and a marker, and uses defaults
      // for the parameters whose bit is still set.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<InterviewAttemptDto> =
          this.constructorRef ?:
          InterviewAttemptDto::class.java.getDeclaredConstructor(String::class.java,
          InterviewConfigDto::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(attemptId, config, questions, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: InterviewAttemptDto?) {
    // Only non-null values are accepted; a nullSafe() wrapper handles null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("attemptId")
    stringAdapter.toJson(writer, value.attemptId)
    writer.name("config")
    configAdapter.toJson(writer, value.config)
    writer.name("questions")
    questionsAdapter.toJson(writer, value.questions)
    writer.endObject()
  }
}
