/*
 * Converts between JSON objects and CourseCategoryDto. fromJson matches keys against options. It
 * decodes id with a nullable Long delegate and decodes name and slug with one shared nullable
 * String delegate, tracking which properties it has seen in a bitmask. With all three seen it
 * calls the primary constructor; otherwise it uses the cached defaults constructor. toJson writes
 * id, name and slug in that order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CourseCategoryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CourseCategoryDto>() {
    /**
     * Entry positions are both the selectName results and the mask bit positions used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "slug")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Looked up by reflection for the first object that lacks a property, then reused; volatile
     * publishes the reference across threads.
     */
    @Volatile
    private var constructorRef: Constructor<CourseCategoryDto>? = null

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("CourseCategoryDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CourseCategoryDto {
        var id: Long? = null
        var name: String? = null
        var slug: String? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names come back as -1 unconsumed and are skipped together with their values.
            // An explicit null still clears a property's bit; since every default here is null,
            // the result matches an absent key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared. Example: {"id":7} leaves mask0 =
        // 0xfffffffe. The else branch then runs, and bits 1 and 2 make name and slug take their
        // null defaults.
        return if (mask0 == 0xfffffff8.toInt()) {
            CourseCategoryDto(
                id = id,
                name = name,
                slug = slug,
            )
        } else {
            // Missing properties: use the synthetic defaults constructor with the mask.
            val localConstructor: Constructor<CourseCategoryDto> =
                this.constructorRef
                    ?: CourseCategoryDto::class.java.getDeclaredConstructor(*arrayOf(
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )).also { this.constructorRef = it; }
            // Arguments follow the defaults constructor's parameter list: the three values, then
            // the mask, then null for the marker.
            localConstructor.newInstance(
                id,
                name,
                slug,
                mask0,
                null,
            )
        }
    }

    /**
     * Null-valued fields are written or dropped according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CourseCategoryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }
}
