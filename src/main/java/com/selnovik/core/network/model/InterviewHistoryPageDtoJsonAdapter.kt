/*
 * Converts InterviewHistoryPageDto to and from a JSON object whose only known key is data. That
 * key holds a list decoded element by element with the adapter Moshi supplies for
 * InterviewHistoryItemDto. fromJson records in a one-bit mask whether data appeared and uses the
 * defaults constructor when it did not. toJson writes the list back under the same key.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewHistoryPageDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<InterviewHistoryPageDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * Elements are decoded by whatever adapter Moshi resolves for InterviewHistoryItemDto.
   */
  private val listOfInterviewHistoryItemDtoAdapter: JsonAdapter<List<InterviewHistoryItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      InterviewHistoryItemDto::class.java), emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<InterviewHistoryPageDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("InterviewHistoryPageDto").append(')')
  }

  override fun fromJson(reader: JsonReader): InterviewHistoryPageDto {
    var data: List<InterviewHistoryItemDto>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A data key that is present but null is an error rather than an empty list;
          // unexpectedNull builds the exception using the reader's position.
          data = listOfInterviewHistoryItemDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("data_", "data", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 is used. 0xfffffffe means data was read, and a read that returned null would
    // already have thrown, so the cast holds. An object without data, such as {}, keeps the mask
    // at -1 and gets the default empty list.
    if (mask0 == 0xfffffffe.toInt()) {
      return InterviewHistoryPageDto(
          data = data as List<InterviewHistoryItemDto>,
      )
    } else {
      // The lookup is cached in constructorRef, so repeated objects without data do not repeat the
      // reflective search.
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<InterviewHistoryPageDto> = this.constructorRef ?:
          InterviewHistoryPageDto::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InterviewHistoryPageDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfInterviewHistoryItemDtoAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
