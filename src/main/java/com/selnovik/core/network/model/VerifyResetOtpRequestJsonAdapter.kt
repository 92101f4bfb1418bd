/*
 * Converts VerifyResetOtpRequest to and from a JSON object with email and otp keys, using one
 * shared String adapter for both. Reading accepts the keys in any order, skips unknown ones, and
 * builds the request only after the object closes. Writing always emits email first, then otp.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyResetOtpRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VerifyResetOtpRequest>() {
    /**
     * Index 0 is email and index 1 is otp, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "otp")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    override fun toString(): String = "GeneratedJsonAdapter(VerifyResetOtpRequest)"

    override fun fromJson(reader: JsonReader): VerifyResetOtpRequest {
        var email: String? = null
        var otp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a JSON null fails here with an error naming the key and the
                // path, instead of being treated as missing.
                0 ->
                    email =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("email", "email", reader)

                1 ->
                    otp =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("otp", "otp", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys are required: {"email":"x"} without otp throws a missing-property error for
        // otp.
        return VerifyResetOtpRequest(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            otp = otp ?: throw Util.missingProperty("otp", "otp", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: VerifyResetOtpRequest?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("otp")
        stringAdapter.toJson(writer, value.otp)
        writer.endObject()
    }
}
