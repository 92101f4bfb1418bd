/*
 * Converts between JSON objects and InterviewOptionDto values through Moshi. fromJson matches each
 * key against a fixed name table, decodes its value with a nullable Long, String or Boolean
 * adapter and records in a bit mask which keys appeared. It then builds the object directly or
 * through a cached constructor that fills in defaults for absent keys, while toJson writes the
 * four properties back in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class InterviewOptionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewOptionDto>() {
  /**
   * selectName returns indices in this order, so branch 0 of fromJson is id and branch 3 is
   * isCorrect.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "label", "text", "isCorrect")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCorrect")

  /**
   * Looked up once, on the first object missing a key, then reused; Volatile publishes the
   * reference to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<InterviewOptionDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InterviewOptionDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewOptionDto {
      var `id`: Long? = null
      var `label`: String? = null
      var `text`: String? = null
      var `isCorrect`: Boolean? = null
      // Starts with every bit set; reading a key clears its bit (id bit 0 up to isCorrect bit 3),
      // even when the JSON value is null.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            `id` = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            `label` = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            `text` = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            `isCorrect` = nullableBooleanAdapter.fromJson(reader)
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
      // True only when all four keys appeared; if only id and text arrive, mask0 is 0xfffffffa, so
      // the defaults constructor runs instead.
      if (mask0 == 0xfffffff0.toInt()) {
        return InterviewOptionDto(
          `id` = `id`,
          `label` = `label`,
          `text` = `text`,
          `isCorrect` = `isCorrect`,
        )
      }
      // Kotlin's default-arguments constructor takes the four values, the mask and a marker; a set
      // bit selects the declared default.
      val localConstructor: Constructor<InterviewOptionDto> = this.constructorRef ?:
          InterviewOptionDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, String::class.java, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      return localConstructor.newInstance(
          `id`,
          `label`,
          `text`,
          `isCorrect`,
          mask0,
          null,
      )
  }

  override fun toJson(writer: JsonWriter, value_: InterviewOptionDto?) {
      if (value_ == null) {
        // A null value throws here; nullSafe() wraps the adapter so that null is written as JSON
        // null.
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      nullableLongAdapter.toJson(writer, value_.id)
      writer.name("label")
      nullableStringAdapter.toJson(writer, value_.label)
      writer.name("text")
      nullableStringAdapter.toJson(writer, value_.text)
      writer.name("isCorrect")
      nullableBooleanAdapter.toJson(writer, value_.isCorrect)
      writer.endObject()
  }
}
