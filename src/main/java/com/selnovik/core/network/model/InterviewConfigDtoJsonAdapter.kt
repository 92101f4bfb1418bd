/*
 * Reads and writes InterviewConfigDto as a JSON object with the keys label, durationMinutes and
 * totalQuestions. fromJson decodes each known key with an adapter taken from the Moshi instance
 * and records in a bit mask which keys it saw. It then calls the plain constructor or, through
 * reflection, the defaults constructor. toJson writes the three keys back in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewConfigDtoJsonAdapter(moshi: Moshi) : JsonAdapter<InterviewConfigDto>() {
  /**
   * Order here sets the indices in the fromJson branches: selectName returns 0, 1 or 2, and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "durationMinutes",
      "totalQuestions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  /**
   * One adapter serves both durationMinutes and totalQuestions, and the boxed Integer type lets
   * either one hold null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "durationMinutes")

  /**
   * Caches the defaults constructor after the first object that lacks a key; volatile, so other
   * threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<InterviewConfigDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InterviewConfigDto").append(')')
  }

  override fun fromJson(reader: JsonReader): InterviewConfigDto {
    var label: String? = null
    var durationMinutes: Int? = null
    var totalQuestions: Int? = null
    // Every bit starts set, and each key read clears its own bit: label is bit 0, durationMinutes
    // bit 1 and totalQuestions bit 2. A repeated key overwrites the value. An explicit JSON null
    // still clears the bit, so the property gets null rather than its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          durationMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          totalQuestions = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three low bits were cleared. Example: JSON with only label leaves
    // 0xfffffffe, so the else branch runs and the other two properties take their defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return InterviewConfigDto(
          label = label,
          durationMinutes = durationMinutes,
          totalQuestions = totalQuestions,
      )
    } else {
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<InterviewConfigDto> = this.constructorRef ?:
          InterviewConfigDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          label,
          durationMinutes,
          totalQuestions,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InterviewConfigDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("durationMinutes")
    nullableIntAdapter.toJson(writer, value_.durationMinutes)
    writer.name("totalQuestions")
    nullableIntAdapter.toJson(writer, value_.totalQuestions)
    writer.endObject()
  }
}
