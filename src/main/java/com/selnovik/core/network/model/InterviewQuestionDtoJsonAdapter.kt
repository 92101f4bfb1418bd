/*
 * Reads and writes InterviewQuestionDto JSON objects with Moshi, delegating the options array to a
 * List adapter that Moshi resolves for InterviewOptionDto, so each list element is decoded by the
 * option adapter. fromJson walks the object once, skipping unknown keys, and tracks which of the
 * four known keys appeared in a bit mask. A complete object goes through the primary constructor;
 * an incomplete one goes through a reflective constructor that takes the mask, found once and kept
 * in constructorRef. toJson emits every property, nulls included, in declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class InterviewQuestionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewQuestionDto>() {
  /**
   * Order here sets the selectName indices used by the when branches, with 0 for id and 3 for
   * multipleCorrectAnswers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "question", "options", "multipleCorrectAnswers")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "question")

  /**
   * Built from a parameterized List type, so Moshi supplies a collection adapter whose elements
   * are decoded by the adapter registered for InterviewOptionDto.
   */
  private val nullableListOfInterviewOptionDtoAdapter:
      JsonAdapter<List<InterviewOptionDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      InterviewOptionDto::class.java), emptySet(), "options")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "multipleCorrectAnswers")

  @Volatile
  private var constructorRef: Constructor<InterviewQuestionDto>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("InterviewQuestionDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewQuestionDto {
      var `id`: Long? = null
      var `question`: String? = null
      // Suffixed so it does not shadow the options name table that selectName reads in the loop
      // below.
      var options_: List<InterviewOptionDto>? = null
      var `multipleCorrectAnswers`: Boolean? = null
      // Cleared bits mark keys that were read: bit 0 id, bit 1 question, bit 2 options, bit 3
      // multipleCorrectAnswers.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            `id` = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            `question` = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            options_ = nullableListOfInterviewOptionDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            `multipleCorrectAnswers` = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Equals 0xfffffff0 only when all four keys were read; JSON holding just question leaves
      // mask0 at 0xfffffffd, so id, options and multipleCorrectAnswers fall back to their null
      // defaults through the constructor below.
      if (mask0 == 0xfffffff0.toInt()) {
        return InterviewQuestionDto(
          `id` = `id`,
          `question` = `question`,
          `options` = options_,
          `multipleCorrectAnswers` = `multipleCorrectAnswers`,
        )
      }
      // Parameter types must match Kotlin's default-arguments constructor exactly: the four boxed
      // or reference types, then the int mask and the marker class.
      val localConstructor: Constructor<InterviewQuestionDto> = this.constructorRef ?:
          InterviewQuestionDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, List::class.java, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // Passes null for the marker slot; the mask alone decides which arguments are replaced by
      // defaults.
      return localConstructor.newInstance(
          `id`,
          `question`,
          options_,
          `multipleCorrectAnswers`,
          mask0,
          null,
      )
  }

  override fun toJson(writer: JsonWriter, value_: InterviewQuestionDto?) {
      // Null values are rejected rather than written; callers needing JSON null wrap this adapter
      // with nullSafe().
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      nullableLongAdapter.toJson(writer, value_.id)
      writer.name("question")
      nullableStringAdapter.toJson(writer, value_.question)
      writer.name("options")
      nullableListOfInterviewOptionDtoAdapter.toJson(writer, value_.options)
      writer.name("multipleCorrectAnswers")
      nullableBooleanAdapter.toJson(writer, value_.multipleCorrectAnswers)
      writer.endObject()
  }
}
