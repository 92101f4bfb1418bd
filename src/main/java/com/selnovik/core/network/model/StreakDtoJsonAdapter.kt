/*
 * Converts StreakDto to and from JSON with Moshi. Reading matches each key against a fixed name
 * table and decodes its value with one of three shared nullable adapters. It also records in a bit
 * mask which of the six keys appeared. The mask then picks either the plain constructor or a
 * cached reflective one that fills absent fields from the class defaults. Writing emits all six
 * keys in declaration order through the same adapters.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreakDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StreakDto>() {
    /**
     * The order of names here fixes the indices that selectName returns, so the when branches in
     * fromJson must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currentStreak",
            "longestStreak", "weeklyStatus", "avgMinutesPerSession", "avgLecturesPerSession",
            "totalWeeklyLectures")

    /**
     * One adapter serves all three Int fields; the label names only the first field that uses it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "currentStreak")

    private val nullableListOfDailyCheckInDtoAdapter:
            JsonAdapter<List<DailyCheckInDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DailyCheckInDto::class.java),
            emptySet(), "weeklyStatus")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "avgMinutesPerSession")

    /**
     * Looked up on the first read that lacks a key, then reused; two racing threads may both look
     * it up, and either result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<StreakDto>? = null

    /**
     * The capacity of 31 is the exact length: 21 for the prefix, 9 for the type name and 1 for the
     * bracket.
     */
    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("StreakDto").append(')') }

    override fun fromJson(reader: JsonReader): StreakDto {
        var currentStreak: Int? = null
        var longestStreak: Int? = null
        var weeklyStatus: List<DailyCheckInDto>? = null
        var avgMinutesPerSession: Double? = null
        var avgLecturesPerSession: Double? = null
        var totalWeeklyLectures: Int? = null
        // Starts with every bit set, and each key read clears its bit, from bit 0 for
        // currentStreak to bit 5 for totalWeeklyLectures. A repeated key overwrites the value and
        // clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    currentStreak = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    longestStreak = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    weeklyStatus = nullableListOfDailyCheckInDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    avgMinutesPerSession = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                4 -> {
                    avgLecturesPerSession = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }

                5 -> {
                    totalWeeklyLectures = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when all six keys were seen are just the low six bits clear (0xffffffc0), and then
        // the ordinary constructor runs. If only currentStreak and weeklyStatus arrive, mask0 is
        // 0xfffffffa and the else branch runs.
        return if (mask0 == 0xffffffc0.toInt()) {
            StreakDto(
                currentStreak = currentStreak,
                longestStreak = longestStreak,
                weeklyStatus = weeklyStatus,
                avgMinutesPerSession = avgMinutesPerSession,
                avgLecturesPerSession = avgLecturesPerSession,
                totalWeeklyLectures = totalWeeklyLectures
            )
        } else {
            // Resolves the synthetic constructor that Kotlin emits for default arguments: the six
            // fields as boxed types, then an int mask and a marker parameter.
            val localConstructor: Constructor<StreakDto> = this.constructorRef ?:
                    StreakDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, List::class.java, Double::class.javaObjectType,
                    Double::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each bit still set in mask0 makes the constructor use the declared default, null
            // here, in place of the passed value. A key present with a JSON null still yields
            // null, but through the argument.
            localConstructor.newInstance(
                currentStreak,
                longestStreak,
                weeklyStatus,
                avgMinutesPerSession,
                avgLecturesPerSession,
                totalWeeklyLectures,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: StreakDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currentStreak")
        nullableIntAdapter.toJson(writer, value_.currentStreak)
        writer.name("longestStreak")
        nullableIntAdapter.toJson(writer, value_.longestStreak)
        writer.name("weeklyStatus")
        nullableListOfDailyCheckInDtoAdapter.toJson(writer, value_.weeklyStatus)
        writer.name("avgMinutesPerSession")
        nullableDoubleAdapter.toJson(writer, value_.avgMinutesPerSession)
        writer.name("avgLecturesPerSession")
        nullableDoubleAdapter.toJson(writer, value_.avgLecturesPerSession)
        writer.name("totalWeeklyLectures")
        nullableIntAdapter.toJson(writer, value_.totalWeeklyLectures)
        writer.endObject()
    }
}
