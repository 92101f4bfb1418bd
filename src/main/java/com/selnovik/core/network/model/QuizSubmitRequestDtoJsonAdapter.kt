/*
 * Converts QuizSubmitRequestDto to and from JSON, handling the nested selections through a list
 * adapter that Moshi resolves for QuizSelectedOptionDto elements. fromJson requires both userId
 * and selectedOptions, skips any other keys, and constructs the DTO only once the whole object has
 * been read. toJson emits userId first, then selectedOptions.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuizSubmitRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<QuizSubmitRequestDto>() {
  /**
   * Capacity 42 matches the built string: the 21-character prefix, 20 for the class name, and one
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("QuizSubmitRequestDto").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("userId", "selectedOptions")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "userId")

  private val listOfQuizSelectedOptionDtoAdapter:
      JsonAdapter<List<QuizSelectedOptionDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      QuizSelectedOptionDto::class.java), emptySet(), "selectedOptions")

  public override fun fromJson(reader: JsonReader): QuizSubmitRequestDto {
    var userId: Long? = null
    var selectedOptions: List<QuizSelectedOptionDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole unknown value, including nested objects or arrays, so the
          // loop resumes at the next name.
          reader.skipValue()
        }
        0 -> {
          userId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("userId", "userId", reader)
        }
        1 -> {
          selectedOptions = listOfQuizSelectedOptionDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("selectedOptions", "selectedOptions", reader)
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which raises a missing-property error
    // rather than an unexpected-null one.
    return QuizSubmitRequestDto(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        selectedOptions = selectedOptions ?: throw Util.missingProperty("selectedOptions",
            "selectedOptions", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: QuizSubmitRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    longAdapter.toJson(writer, value_.userId)
    writer.name("selectedOptions")
    listOfQuizSelectedOptionDtoAdapter.toJson(writer, value_.selectedOptions)
    writer.endObject()
  }
}
