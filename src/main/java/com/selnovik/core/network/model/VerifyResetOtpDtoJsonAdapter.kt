/*
 * Reads and writes VerifyResetOtpDto as a JSON object with one optional resetToken key. fromJson
 * records in a bit mask whether the key appeared. If it appeared, fromJson uses the ordinary
 * constructor; otherwise it calls Kotlin's default-arguments constructor through reflection and
 * caches that constructor in constructorRef.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyResetOtpDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VerifyResetOtpDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("resetToken")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "resetToken")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; threads racing on a
     * first read may each look it up, and the later write replaces an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<VerifyResetOtpDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(VerifyResetOtpDto)"

    override fun fromJson(reader: JsonReader): VerifyResetOtpDto {
        var resetToken: String? = null
        // Bit 0 set means resetToken still needs its default. The mask starts as -1 with all bits
        // set, and bit 0 is cleared once the key is read, even when its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    resetToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"resetToken":null} clears bit 0, leaving 0xFFFFFFFE, and takes this branch
        // with a null token; {} leaves -1 and goes through the reflective path.
        if (mask0 == 0xFFFF_FFFE.toInt()) {
            return VerifyResetOtpDto(resetToken = resetToken)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor =
                    VerifyResetOtpDto::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            }
            // mask0 tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(resetToken, mask0, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: VerifyResetOtpDto?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resetToken")
        nullableStringAdapter.toJson(writer, value.resetToken)
        writer.endObject()
    }
}
