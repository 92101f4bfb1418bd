/*
 * Converts between JSON objects and InterviewAvailabilityDto with Moshi. fromJson matches each key
 * against options and reads its value with a nullable adapter for that type. It clears one bit of
 * mask0 for each field it finds. The final mask then picks either the primary constructor or a
 * defaults constructor found by reflection and cached in constructorRef. toJson writes all five
 * fields in a fixed order through the same adapters.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class InterviewAvailabilityDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InterviewAvailabilityDto>() {
    /**
     * The index of each name here is the value selectName returns in fromJson's when, so
     * reordering these names requires reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
      "plan",
      "freeRemaining",
      "dailyRemaining",
      "expiresAt",
      "annualExpired",
  )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "plan")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "freeRemaining")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "annualExpired")

    /**
     * Caches the constructor found by reflection. Concurrent first calls may each look it up, and
     * each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<InterviewAvailabilityDto>? = null

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("InterviewAvailabilityDto").append(')')
        }

    override fun fromJson(reader: JsonReader): InterviewAvailabilityDto {
        var plan: String? = null
        var freeRemaining: Int? = null
        var dailyRemaining: Int? = null
        var expiresAt: String? = null
        var annualExpired: Boolean? = null
        // Every bit starts set. Bits 0 to 4 follow the option order, and a cleared bit means that
        // key appeared, even if its value was a JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // plan
                    plan = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // freeRemaining
                    freeRemaining = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // dailyRemaining
                    dailyRemaining = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // expiresAt
                    expiresAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // annualExpired
                    annualExpired = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key is skipped together with its value, so extra fields in the
                    // JSON do not make parsing fail.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is the mask with all five low bits cleared. It means every key appeared, so
        // the plain constructor can take all values as read.
        if (mask0 == 0xffffffe0.toInt()) {
            return InterviewAvailabilityDto(
                plan = plan,
                freeRemaining = freeRemaining,
                dailyRemaining = dailyRemaining,
                expiresAt = expiresAt,
                annualExpired = annualExpired,
            )
        } else {
            // Kotlin's defaults constructor takes the five values, then the mask, where a set bit
            // makes that parameter use its default, and then a marker passed as null. Example:
            // JSON holding only plan leaves mask 0xfffffffe, so the other four fields get their
            // null defaults.
            val localConstructor = constructorRef ?:
                InterviewAvailabilityDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            return localConstructor.newInstance(
                plan,
                freeRemaining,
                dailyRemaining,
                expiresAt,
                annualExpired,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: InterviewAvailabilityDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field name is written even when its value is null; whether a null actually reaches
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("plan")
        nullableStringAdapter.toJson(writer, value_.plan)

        writer.name("freeRemaining")
        nullableIntAdapter.toJson(writer, value_.freeRemaining)

        writer.name("dailyRemaining")
        nullableIntAdapter.toJson(writer, value_.dailyRemaining)

        writer.name("expiresAt")
        nullableStringAdapter.toJson(writer, value_.expiresAt)

        writer.name("annualExpired")
        nullableBooleanAdapter.toJson(writer, value_.annualExpired)

        writer.endObject()
    }
}
