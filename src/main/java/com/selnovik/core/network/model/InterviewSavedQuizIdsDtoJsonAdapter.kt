/*
 * Converts InterviewSavedQuizIdsDto to and from JSON. fromJson reads the single quizIds key
 * through a delegate list adapter and records in a bit mask whether the key was seen. It then
 * calls the constructor directly or falls back to the defaults constructor, found by reflection
 * and cached. toJson always writes the quizIds name, whatever the list holds.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterviewSavedQuizIdsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewSavedQuizIdsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("quizIds")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "quizIds")

  @Volatile
  private var constructorRef: Constructor<InterviewSavedQuizIdsDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("InterviewSavedQuizIdsDto").append(')')
  }

  override fun fromJson(reader: JsonReader): InterviewSavedQuizIdsDto {
    var quizIds: List<Long>? = null
    // Bit 0 is cleared once quizIds is read; the starting -1 has every bit set, meaning all
    // defaults apply.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped along with their values, so extra fields in the payload do
          // not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          quizIds = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0.and(0x1.inv())
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // All properties present: call the primary constructor directly
    return if (mask0 == 0xfffffffe.toInt()) {
      InterviewSavedQuizIdsDto(
        quizIds = quizIds
      )
    } else {
      // The volatile field lets later calls reuse the looked-up constructor; two concurrent first
      // calls only repeat the lookup.
      val localConstructor: Constructor<InterviewSavedQuizIdsDto> = this.constructorRef ?:
          InterviewSavedQuizIdsDto::class.java.getDeclaredConstructor(
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also {
          this.constructorRef = it }
      // A mask with bit 0 still set tells the defaults constructor to use the default null for
      // quizIds; the trailing null fills the marker slot.
      localConstructor.newInstance(
          quizIds,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InterviewSavedQuizIdsDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("quizIds")
    nullableListOfLongAdapter.toJson(writer, value.quizIds)
    writer.endObject()
  }
}
