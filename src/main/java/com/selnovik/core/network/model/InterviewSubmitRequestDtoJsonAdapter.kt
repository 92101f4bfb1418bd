/*
 * Reads and writes InterviewSubmitRequestDto with Moshi, where answers is required and
 * integrityViolationCount is optional. fromJson clears bit 1 of a mask when the count appears. If
 * it does, the constructor is called directly; otherwise a cached reflective constructor receives
 * the mask so the count takes its default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewSubmitRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InterviewSubmitRequestDto>() {
  /**
   * Indices 0 and 1 returned by selectName match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("answers",
      "integrityViolationCount")

  private val listOfInterviewAnswerDtoAdapter: JsonAdapter<List<InterviewAnswerDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InterviewAnswerDto::class.java),
      emptySet(), "answers")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "integrityViolationCount")

  @Volatile
  private var constructorRef: Constructor<InterviewSubmitRequestDto>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("InterviewSubmitRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewSubmitRequestDto {
    var answers: List<InterviewAnswerDto>? = null
    // Zero is only a non-null filler for the primitive int slot; while bit 1 stays set, the
    // constructor uses its own default instead.
    var integrityViolationCount: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          answers = listOfInterviewAnswerDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("answers", "answers", reader)
        }
        1 -> {
          integrityViolationCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("integrityViolationCount", "integrityViolationCount", reader)
          // This equals mask0 and 0x02.inv(), clearing bit 1, which is the count's position in the
          // parameter list.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // For example, {"answers":[]} leaves mask0 at -1, so the reflective branch runs. Adding
    // "integrityViolationCount":3 makes mask0 0xfffffffd, and the direct call uses 3.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return InterviewSubmitRequestDto(
        answers = answers ?: throw Util.missingProperty("answers", "answers", reader),
        integrityViolationCount = integrityViolationCount!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<InterviewSubmitRequestDto> = this.constructorRef ?:
        InterviewSubmitRequestDto::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A missing answers key throws missingProperty even on this path, since answers has no
    // default.
    return localConstructor.newInstance(
        answers ?: throw Util.missingProperty("answers", "answers", reader),
        integrityViolationCount,
        mask0,
        null
    )
  }

  /**
   * A null value throws instead of writing JSON null, and both names are always written.
   */
  override fun toJson(writer: JsonWriter, value_: InterviewSubmitRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("answers")
    listOfInterviewAnswerDtoAdapter.toJson(writer, value_.answers)
    writer.name("integrityViolationCount")
    intAdapter.toJson(writer, value_.integrityViolationCount)
    writer.endObject()
  }
}
