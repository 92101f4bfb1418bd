/*
 * Reads and writes OrderCreateRequestDto as a JSON object with a required "items" array and an
 * optional "discountCode". Each item goes through the adapter Moshi supplies for
 * List<OrderItemRequestDto>, so the rules for a single item live there. fromJson records in a
 * bitmask whether discountCode appeared, and uses that to choose between the plain constructor and
 * the reflective default-argument constructor.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderCreateRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderCreateRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "discountCode")

    private val listOfOrderItemRequestDtoAdapter: JsonAdapter<List<OrderItemRequestDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderItemRequestDto::class.java),
        emptySet(), "items")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "discountCode")

    @Volatile
    private var constructorRef: Constructor<OrderCreateRequestDto>? = null

    override fun toString(): kotlin.String = buildString(43) {
        append("GeneratedJsonAdapter(").append("OrderCreateRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderCreateRequestDto {
        var items: List<OrderItemRequestDto>? = null
        var discountCode: String? = null
        // Only discountCode has a bit, bit 1. items has no default, so its presence is checked by
        // the null tests instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    items = this.listOfOrderItemRequestDtoAdapter.fromJson(reader)
                    // An explicit JSON null for items is rejected here, at the key, rather than by
                    // the later missing-property check.
                    if (items == null) {
                        throw Util.unexpectedNull(
                            "items",
                            "items",
                            reader
                        )
                    }
                }

                1 -> {
                    discountCode = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Unknown keys and their values are skipped, however deeply nested the value
                    // is.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"items":[…],"discountCode":"X"} leaves mask0 at 0xfffffffd and takes the
        // direct path. Without discountCode, mask0 stays -1 and the reflective path runs with bit
        // 1 set, so discountCode gets its default of null.
        return if (mask0 == 0xfffffffd.toInt()) {
            if (items == null) {
                throw Util.missingProperty("items", "items", reader)
            }
            OrderCreateRequestDto(items, discountCode)
        } else {
            val localConstructor: Constructor<OrderCreateRequestDto> =
                this.constructorRef ?:
                OrderCreateRequestDto::class.java.getDeclaredConstructor(List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            if (items == null) {
                throw Util.missingProperty("items", "items", reader)
            }
            // The trailing null fills the marker parameter, which only sets this constructor's
            // signature apart from the others.
            localConstructor.newInstance(items, discountCode, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderCreateRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        this.listOfOrderItemRequestDtoAdapter.toJson(writer, value_.items)
        // discountCode is always written. A null value is kept or dropped according to the
        // writer's serializeNulls setting.
        writer.name("discountCode")
        this.nullableStringAdapter.toJson(writer, value_.discountCode)
        writer.endObject()
    }
}
