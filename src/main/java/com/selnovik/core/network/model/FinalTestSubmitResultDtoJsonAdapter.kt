/*
 * Converts FinalTestSubmitResultDto to and from a JSON object with six optional keys, using one
 * nullable Moshi adapter per value type. Reading stores each value in a local and clears one bit
 * of a mask per key seen. It then builds the object with the plain constructor when every key
 * appeared, or else through a cached reflective constructor that lets absent keys take the class
 * defaults. Writing emits all six keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinalTestSubmitResultDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FinalTestSubmitResultDto>() {

  /**
   * Position n in this list is the branch number in fromJson and the bit that branch clears in
   * mask0, so the three must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "courseId",
      "correctAnswers",
      "totalQuestions",
      "scorePercent",
      "passThresholdPercent",
      "passed",
  )

  private val nullableLongAdapter: JsonAdapter<Long?> =
    moshi.adapter(Long::class.javaObjectType, emptySet(), "courseId")

  private val nullableIntAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "correctAnswers")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
    moshi.adapter(Double::class.javaObjectType, emptySet(), "scorePercent")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "passed")

  @Volatile
  private var constructorRef: Constructor<FinalTestSubmitResultDto>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("FinalTestSubmitResultDto").append(')')
    }

  override fun fromJson(reader: JsonReader): FinalTestSubmitResultDto {
    var courseId: Long? = null
    var correctAnswers: Int? = null
    var totalQuestions: Int? = null
    var scorePercent: Double? = null
    var passThresholdPercent: Int? = null
    var passed: Boolean? = null
    // Starts with all bits set; a bit still set after the loop marks a parameter whose key never
    // appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped with their values; a repeated key overwrites the
      // earlier value; an explicit JSON null is kept and still counts as present.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          courseId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (-2)
        }
        1 -> {
          correctAnswers = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (-3)
        }
        2 -> {
          totalQuestions = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (-5)
        }
        3 -> {
          scorePercent = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (-9)
        }
        4 -> {
          passThresholdPercent = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (-17)
        }
        5 -> {
          passed = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (-33)
        }
      }
    }
    reader.endObject()
    // -64 is -1 with bits 0 to 5 cleared, so all six keys appeared. Example: only courseId and
    // passed gives -1 and -2 and -33 = -34, so the reflective path runs.
    if (mask0 == (-64).toInt()) {
      return FinalTestSubmitResultDto(
          courseId = courseId,
          correctAnswers = correctAnswers,
          totalQuestions = totalQuestions,
          scorePercent = scorePercent,
          passThresholdPercent = passThresholdPercent,
          passed = passed,
      )
    } else {
      // Kotlin's default-argument constructor takes the six values, the mask as a primitive int
      // and a trailing marker passed as null; parameters whose bit is set get their declared
      // defaults instead of the nulls passed.
      val localConstructor: Constructor<FinalTestSubmitResultDto> =
        this.constructorRef ?:
            FinalTestSubmitResultDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
                Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          courseId,
          correctAnswers,
          totalQuestions,
          scorePercent,
          passThresholdPercent,
          passed,
          mask0,
          null,
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: FinalTestSubmitResultDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courseId")
    nullableLongAdapter.toJson(writer, value_.courseId)
    writer.name("correctAnswers")
    nullableIntAdapter.toJson(writer, value_.correctAnswers)
    writer.name("totalQuestions")
    nullableIntAdapter.toJson(writer, value_.totalQuestions)
    writer.name("scorePercent")
    nullableDoubleAdapter.toJson(writer, value_.scorePercent)
    writer.name("passThresholdPercent")
    nullableIntAdapter.toJson(writer, value_.passThresholdPercent)
    writer.name("passed")
    nullableBooleanAdapter.toJson(writer, value_.passed)
    writer.endObject()
  }
}
