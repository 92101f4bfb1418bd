/*
 * Converts StudyTimeDto to and from JSON with Moshi, using shared Int and Double adapters.
 * fromJson clears one mask bit per recognised key. That mask decides between the direct
 * constructor and a cached default-filling reflective constructor. toJson writes the four keys in
 * declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StudyTimeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StudyTimeDto>() {
    /**
     * The indices 0 to 3 returned by selectName follow this order and must match the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("todayMinutes",
            "todayChangePercent", "weekMinutes", "weekChangePercent")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "todayMinutes")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "todayChangePercent")

    /**
     * Filled on the first read that lacks any of the four keys and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<StudyTimeDto>? = null

    /**
     * The capacity of 34 is 21 prefix characters, 12 for the type name and 1 for the closing
     * bracket.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("StudyTimeDto").append(')') }

    override fun fromJson(reader: JsonReader): StudyTimeDto {
        var todayMinutes: Int? = null
        var todayChangePercent: Double? = null
        var weekMinutes: Int? = null
        var weekChangePercent: Double? = null
        // Bits 0 to 3 track todayMinutes, todayChangePercent, weekMinutes and weekChangePercent; a
        // set bit means the key never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    todayMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    todayChangePercent = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    weekMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    weekChangePercent = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff0 only when all four keys appeared. If weekChangePercent is
        // missing, mask0 stays 0xfffffff8 and the reflective path supplies its default.
        return if (mask0 == 0xfffffff0.toInt()) {
            StudyTimeDto(
                todayMinutes = todayMinutes,
                todayChangePercent = todayChangePercent,
                weekMinutes = weekMinutes,
                weekChangePercent = weekChangePercent
            )
        } else {
            // This is the Kotlin defaults constructor: four boxed field types, then the int mask
            // and a marker parameter.
            val localConstructor: Constructor<StudyTimeDto> = this.constructorRef ?:
                    StudyTimeDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Double::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The trailing null fills the marker slot; set bits in mask0 select the defaults.
            localConstructor.newInstance(
                todayMinutes,
                todayChangePercent,
                weekMinutes,
                weekChangePercent,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: StudyTimeDto?) {
        // A null top-level value is rejected here and must go through nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("todayMinutes")
        nullableIntAdapter.toJson(writer, value_.todayMinutes)
        writer.name("todayChangePercent")
        nullableDoubleAdapter.toJson(writer, value_.todayChangePercent)
        writer.name("weekMinutes")
        nullableIntAdapter.toJson(writer, value_.weekMinutes)
        writer.name("weekChangePercent")
        nullableDoubleAdapter.toJson(writer, value_.weekChangePercent)
        writer.endObject()
    }
}
