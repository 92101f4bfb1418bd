/*
 * Reads and writes DailyCheckInDto as a JSON object with date and completed keys, both nullable.
 * fromJson records in a bitmask which keys appeared. It calls the primary constructor when both
 * appeared, and otherwise uses a cached reflective constructor so the class's defaults apply to
 * absent keys. toJson writes both fields in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DailyCheckInDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DailyCheckInDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date", "completed")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "date")

    /**
     * javaObjectType selects the boxed Boolean, and no null check follows its use, so a JSON null
     * is stored as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::
        class.javaObjectType, emptySet(), "completed")

    @Volatile
    private var constructorRef: Constructor<DailyCheckInDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"DailyCheckInDto"})"

    override fun fromJson(reader: JsonReader): DailyCheckInDto {
        var date: String? = null
        var completed: Boolean? = null
        // Bit 0 tracks date and bit 1 tracks completed. A set bit means the key never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null. An explicit null is
                    // therefore kept as given, and only a missing key falls back to the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    completed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // When both keys are present, bits 0 and 1 are cleared and 0xfffffffc remains. For
        // example, {"date":null,"completed":true} takes this path.
        if (mask0 == 0xfffffffc.toInt()) {
            return DailyCheckInDto(
                date,
                completed
            )
        }
        // With only date present, mask0 is 0xfffffffe, and the set bit 1 tells the constructor to
        // use completed's default. The lookup is stored in constructorRef so later calls skip
        // reflection.
        val localConstructor: Constructor<DailyCheckInDto> = this.constructorRef ?:
        DailyCheckInDto::class.java.getDeclaredConstructor(String::class.java, Boolean::
            class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        return localConstructor.newInstance(
            date,
            completed,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DailyCheckInDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("completed")
        nullableBooleanAdapter.toJson(writer, value_.completed)
        writer.endObject()
    }
}
