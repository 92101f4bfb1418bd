/*
 * Converts QuizSelectedOptionDto to and from a JSON object holding a quizId number and a
 * selectedOptionIds array. fromJson scans the names, keeps both values in locals and builds the
 * DTO only after endObject, while toJson writes both keys in a fixed order. Both directions share
 * the two delegate adapters, which are resolved once at construction.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuizSelectedOptionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<QuizSelectedOptionDto>() {
  /**
   * Capacity 43 is the exact length of the text: 21 prefix characters, 21 for the class name, and
   * the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("QuizSelectedOptionDto").append(')')
  }

  /**
   * selectName returns the index into this list, so reordering these names would swap the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("quizId",
      "selectedOptionIds")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "quizId")

  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Long::class.javaObjectType), emptySet(), "selectedOptionIds")

  public override fun fromJson(reader: JsonReader): QuizSelectedOptionDto {
    var quizId: Long? = null
    var selectedOptionIds: List<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a key appears twice, the later value overwrites the earlier one; an explicit null
          // throws instead of being stored.
          quizId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("quizId", "quizId", reader)
        }
        1 -> {
          selectedOptionIds = listOfLongAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("selectedOptionIds", "selectedOptionIds", reader)
        }
      }
    }
    reader.endObject()
    return QuizSelectedOptionDto(
        quizId = quizId ?: throw Util.missingProperty("quizId", "quizId", reader),
        selectedOptionIds = selectedOptionIds ?: throw Util.missingProperty("selectedOptionIds",
            "selectedOptionIds", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: QuizSelectedOptionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("quizId")
    longAdapter.toJson(writer, value_.quizId)
    writer.name("selectedOptionIds")
    listOfLongAdapter.toJson(writer, value_.selectedOptionIds)
    writer.endObject()
  }
}
