/*
 * Converts InterviewSavedPageDto to and from JSON with Moshi. fromJson reads totalElements as a
 * nullable Long and data as a list of InterviewSavedQuestionDto, recording in a bitmask which keys
 * were seen. That mask decides whether the plain constructor or the Kotlin defaults constructor
 * builds the result, so missing keys take the data class defaults. The defaults constructor is
 * looked up by reflection once and cached in constructorRef.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class InterviewSavedPageDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewSavedPageDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("totalElements", "data")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "totalElements")

  private val listOfInterviewSavedQuestionDtoAdapter:
      JsonAdapter<List<InterviewSavedQuestionDto>> = moshi.adapter(Types.newParameterizedType(List::class.java, InterviewSavedQuestionDto::class.java),
      emptySet(), "data")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("InterviewSavedPageDto").append(')') }

  public override fun fromJson(reader: JsonReader): InterviewSavedPageDto {
    var totalElements: Long? = null
    var data: List<InterviewSavedQuestionDto>? = null
    // Every bit starts set. Bit 0 is cleared when totalElements is read and bit 1 when data is
    // read, even if totalElements was null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          totalElements = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // A null list is refused, but a missing data key leaves this variable null, and the
          // defaults constructor then supplies emptyList.
          data = listOfInterviewSavedQuestionDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("data_", "data", reader)
          mask0 = mask0 and 0x00000002.inv()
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
    return if (mask0 == 0xfffffffc.toInt()) InterviewSavedPageDto(
        totalElements = totalElements,
        data = data as List<InterviewSavedQuestionDto>
    ) else {
      // Example: JSON containing only data gives mask0 = 0xfffffffd, and the bit 0 that is still
      // set tells the defaults constructor to use null for totalElements.
      @Suppress("UNCHECKED_CAST", "RedundantSamConstructor")
      val constructorRef =
          this.constructorRef ?: InterviewSavedPageDto::class.java.getDeclaredConstructor(java.lang.Long::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      constructorRef.newInstance(
          totalElements,
          data,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: InterviewSavedPageDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("totalElements")
    nullableLongAdapter.toJson(writer, value_.totalElements)
    writer.name("data")
    listOfInterviewSavedQuestionDtoAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * Marked volatile so a constructor cached by one thread is seen by others; two threads racing
   * only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InterviewSavedPageDto>? = null
}
