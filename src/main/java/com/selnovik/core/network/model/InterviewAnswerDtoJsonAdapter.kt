/*
 * Reads and writes InterviewAnswerDto as a JSON object with questionId and selectedOptionIds. Both
 * fields are required. fromJson throws at once on an explicit null and, after the object closes,
 * on a missing key, then calls the constructor directly. Unknown keys are skipped. toJson writes
 * both names in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InterviewAnswerDtoJsonAdapter(moshi: Moshi) : JsonAdapter<InterviewAnswerDto>() {
  /**
   * Index 0 and index 1 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("questionId", "selectedOptionIds")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "questionId")

  /**
   * The element type is the boxed Long because a List holds objects, not primitive longs.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "selectedOptionIds")

  /**
   * 40 is the exact length: 21 for the prefix, 18 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InterviewAnswerDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewAnswerDto {
    var questionId: Long? = null
    var selectedOptionIds: List<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          questionId = longAdapter.fromJson(reader)
          // A key that is present but null is rejected immediately.
          if (questionId == null) {
            throw Util.unexpectedNull("questionId", "questionId", reader)
          }
        }
        1 -> {
          selectedOptionIds = listOfLongAdapter.fromJson(reader)
          if (selectedOptionIds == null) {
            throw Util.unexpectedNull("selectedOptionIds", "selectedOptionIds", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after the whole object has been read, so the order of keys in
    // the JSON does not matter.
    if (questionId == null) {
      throw Util.missingProperty("questionId", "questionId", reader)
    }

    if (selectedOptionIds == null) {
      throw Util.missingProperty("selectedOptionIds", "selectedOptionIds", reader)
    }
    return InterviewAnswerDto(questionId = questionId, selectedOptionIds = selectedOptionIds)
  }

  override fun toJson(writer: JsonWriter, value: InterviewAnswerDto?) {
    // Only non-null values are accepted; a nullSafe() wrapper handles null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionId")
    longAdapter.toJson(writer, value.questionId)
    writer.name("selectedOptionIds")
    listOfLongAdapter.toJson(writer, value.selectedOptionIds)
    writer.endObject()
  }
}
