/*
 * Converts OrderItemRequestDto to and from a JSON object whose "courseId" and "installmentFlag"
 * keys are both required. The class has no default arguments, so no bitmask or reflective
 * constructor is needed. fromJson collects both values, rejects nulls and missing keys, and then
 * calls the constructor with named arguments.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderItemRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderItemRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("courseId", "installmentFlag")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "courseId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "installmentFlag")

    override fun toString(): kotlin.String = buildString(41) {
        append("GeneratedJsonAdapter(").append("OrderItemRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderItemRequestDto {
        // Boxed locals let null mean "not seen yet" for values whose properties are primitive.
        var courseId: Long? = null
        var installmentFlag: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    courseId = this.longAdapter.fromJson(reader)
                    // A null from the adapter fails at once with the key named, before any later
                    // key is read.
                    if (courseId == null) {
                        throw Util.unexpectedNull(
                            "courseId",
                            "courseId",
                            reader
                        )
                    }
                }

                1 -> {
                    installmentFlag = this.booleanAdapter.fromJson(reader)
                    if (installmentFlag == null) {
                        throw Util.unexpectedNull(
                            "installmentFlag",
                            "installmentFlag",
                            reader
                        )
                    }
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // After the object closes, a key that never appeared throws. Example: {"courseId":5}
        // passes the loop but fails here for installmentFlag.
        if (courseId == null) {
            throw Util.missingProperty("courseId", "courseId", reader)
        }
        if (installmentFlag == null) {
            throw Util.missingProperty(
                "installmentFlag",
                "installmentFlag",
                reader
            )
        }
        // Both locals are known to be non-null here, so smart casts unwrap them to the primitive
        // constructor parameters.
        return OrderItemRequestDto(
            courseId = courseId,
            installmentFlag = installmentFlag,
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderItemRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("courseId")
        // Both values are primitives, so each key is always written with a number or a boolean,
        // never with null.
        this.longAdapter.toJson(writer, value_.courseId)
        writer.name("installmentFlag")
        this.booleanAdapter.toJson(writer, value_.installmentFlag)
        writer.endObject()
    }
}
