/*
 * Converts InterviewSaveQuestionRequestDto to and from a JSON object with the two keys attemptId
 * and quizId, using String and Long adapters obtained from the supplied Moshi. Both properties are
 * required. fromJson collects them while scanning the object and builds the DTO only after the
 * closing brace. toJson always writes both keys in the same order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class InterviewSaveQuestionRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewSaveQuestionRequestDto>() {
  /**
   * The order here fixes the branch numbers in fromJson: attemptId is 0 and quizId is 1.
   * selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("attemptId", "quizId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "attemptId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "quizId")

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("InterviewSaveQuestionRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): InterviewSaveQuestionRequestDto {
    var attemptId: String? = null
    var quizId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected here, while a repeated key simply overwrites the
          // earlier value.
          attemptId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attemptId",
              "attemptId", reader)
        }
        1 -> {
          quizId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quizId", "quizId",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run only after the whole object is read, so a key that never appeared throws
    // missingProperty rather than unexpectedNull.
    return InterviewSaveQuestionRequestDto(
        attemptId = attemptId ?: throw Util.missingProperty("attemptId", "attemptId", reader), 
        quizId = quizId ?: throw Util.missingProperty("quizId", "quizId", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: InterviewSaveQuestionRequestDto?):
      Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("attemptId")
    stringAdapter.toJson(writer, value_.attemptId)
    writer.name("quizId")
    longAdapter.toJson(writer, value_.quizId)
    writer.endObject()
  }
}
