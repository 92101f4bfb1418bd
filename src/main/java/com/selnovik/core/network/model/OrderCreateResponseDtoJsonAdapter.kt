/*
 * Maps JSON objects with optional "orderId" and "orderCode" keys to OrderCreateResponseDto and
 * back. Each key read clears its own bit in a mask. When both keys were present, the primary
 * constructor is called directly. Otherwise a cached reflective constructor receives the mask, so
 * absent properties take their declared defaults.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderCreateResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderCreateResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("orderId", "orderCode")

    /**
     * The boxed Long type lets a JSON null be read into the nullable orderId.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "orderId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "orderCode")

    @Volatile
    private var constructorRef: Constructor<OrderCreateResponseDto>? = null

    override fun toString(): kotlin.String = buildString(44) {
        append("GeneratedJsonAdapter(").append("OrderCreateResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderCreateResponseDto {
        var orderId: Long? = null
        var orderCode: String? = null
        // Bit 0 tracks orderId and bit 1 tracks orderCode. Clearing both gives 0xfffffffc.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    orderId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    orderCode = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with only "orderCode" ends with mask0 = -1 and 0xfffffffd = 0xfffffffd.
        // That is not 0xfffffffc, so the else branch runs with bit 0 still set and orderId takes
        // its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            OrderCreateResponseDto(orderId, orderCode)
        } else {
            // The lookup names the Kotlin default-argument constructor, which takes both
            // properties, an int mask and a marker. It is resolved once and then reused.
            val localConstructor: Constructor<OrderCreateResponseDto> =
                this.constructorRef ?:
                OrderCreateResponseDto::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(orderId, orderCode, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderCreateResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written in declaration order, whether or not the JSON that was read
        // contained them.
        writer.name("orderId")
        this.nullableLongAdapter.toJson(writer, value_.orderId)
        writer.name("orderCode")
        this.nullableStringAdapter.toJson(writer, value_.orderCode)
        writer.endObject()
    }
}
