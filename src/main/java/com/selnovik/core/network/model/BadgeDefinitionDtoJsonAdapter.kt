/*
 * Reads and writes BadgeDefinitionDto as a JSON object with three optional String properties
 * through Moshi. fromJson maps keys to indices via options, reads each value with one shared
 * String adapter and clears one bit per key seen. It then builds the object with the primary
 * constructor or, when any key was missing, with a cached reflective defaults constructor. toJson
 * writes all three names in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BadgeDefinitionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BadgeDefinitionDto>() {
    /**
     * Order sets the selectName index and the mask bit: code is bit 0, name bit 1, description bit
     * 2.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "code",
            "name",
            "description",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "code",
        )

    @Volatile
    private var constructorRef: Constructor<BadgeDefinitionDto>? = null

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("BadgeDefinitionDto").append(')')
        }

    override fun fromJson(reader: JsonReader): BadgeDefinitionDto {
        var code: String? = null
        var name: String? = null
        var description: String? = null
        // Example: JSON holding only code leaves mask0 = -1 and ~1 = -2, so bits 1 and 2 stay set
        // and name and description take their null defaults. Because every default is null, a
        // missing key and an explicit null give the same result here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor; otherwise let the
        // synthetic defaults constructor fill in the missing ones from the bit mask.
        if (mask0 == -8) {
            // -8 is -1 with its low three bits cleared, meaning all three keys were read.
            return BadgeDefinitionDto(
                code = code,
                name = name,
                description = description,
            )
        } else {
            // Looked up once and then reused. Its parameters are the three Strings, the int mask
            // and the marker type, and the marker receives null below.
            val localConstructor: Constructor<BadgeDefinitionDto> =
                constructorRef ?: BadgeDefinitionDto::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Integer::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                code,
                name,
                description,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BadgeDefinitionDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null values are handed to the writer, whose serializeNulls setting decides whether the
        // name and the null appear.
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
