/*
 * Converts between JSON objects with an optional "paymentUrl" key and OrderCheckoutResponseDto
 * values. fromJson records in a bitmask whether the key appeared. It then builds the result with
 * the plain constructor, or with a cached reflective constructor that lets the class's own default
 * for paymentUrl apply. toJson always writes the one key.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderCheckoutResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderCheckoutResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("paymentUrl")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "paymentUrl")

    @Volatile
    private var constructorRef: Constructor<OrderCheckoutResponseDto>? = null

    override fun toString(): kotlin.String = buildString(46) {
        append("GeneratedJsonAdapter(").append("OrderCheckoutResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderCheckoutResponseDto {
        var paymentUrl: String? = null
        // Every bit starts set. Reading paymentUrl clears bit 0, even when its value is JSON null,
        // so after the loop 0xfffffffe means the key was seen and -1 means it was not.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    paymentUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return OrderCheckoutResponseDto(paymentUrl)
        } else {
            // For a missing key, the constructor taking paymentUrl, an int mask and a marker lets
            // Kotlin fill in the default wherever a mask bit is still set.
            val localConstructor: Constructor<OrderCheckoutResponseDto> =
                this.constructorRef ?:
                    OrderCheckoutResponseDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(paymentUrl, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: OrderCheckoutResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("paymentUrl")
        this.nullableStringAdapter.toJson(writer, value_.paymentUrl)
        writer.endObject()
    }
}
