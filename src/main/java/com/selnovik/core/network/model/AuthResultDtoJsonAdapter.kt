/*
 * Turns a JSON object into an AuthResultDto and back with Moshi, reading and writing seven
 * nullable properties by name. fromJson matches each key against options and passes the value to
 * one of three shared sub-adapters. It also records which keys it saw in a bit mask. That mask
 * then picks between the primary constructor and a defaults constructor found by reflection and
 * cached in constructorRef. toJson writes the same seven names in a fixed order with the same
 * sub-adapters.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AuthResultDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AuthResultDto>() {
    /**
     * Key order here fixes the index selectName returns, so it must match the when branches in
     * fromJson and the bit each branch clears: index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "accessToken",
            "refreshToken",
            "twoFaToken",
            "type",
            "expiresIn",
            "sessionId",
            "user",
        )

    /**
     * One adapter serves all five String properties, for reading and for writing, and it is
     * requested once, when this adapter is built.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "accessToken",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "expiresIn",
        )

    private val nullableUserDtoAdapter: JsonAdapter<UserDto?> =
        moshi.adapter(
            UserDto::class.java,
            emptySet(),
            "user",
        )

    /**
     * Looked up lazily on the first object with a missing key. Two threads may both find it null,
     * and each then looks up and stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AuthResultDto>? = null

    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("AuthResultDto").append(')')
        }

    override fun fromJson(reader: JsonReader): AuthResultDto {
        var accessToken: String? = null
        var refreshToken: String? = null
        var twoFaToken: String? = null
        var type: String? = null
        var expiresIn: Long? = null
        var sessionId: String? = null
        var user: UserDto? = null
        // Starts with every bit set, and each key read clears its bit, so after the loop a set bit
        // among the low seven marks a property absent from the JSON. A key given as explicit null
        // still clears its bit, and a repeated key overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    accessToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    twoFaToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    expiresIn = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    user = nullableUserDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (64.inv())
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor; otherwise let the
        // synthetic defaults constructor fill in the missing ones from the bit mask.
        if (mask0 == -128) {
            // -128 is -1 with its low seven bits cleared, so this path runs only when all seven
            // keys appeared.
            return AuthResultDto(
                accessToken = accessToken,
                refreshToken = refreshToken,
                twoFaToken = twoFaToken,
                type = type,
                expiresIn = expiresIn,
                sessionId = sessionId,
                user = user,
            )
        } else {
            // Parameters are the seven property types, then the int mask, then the marker type,
            // and Long::class.javaObjectType matches the nullable Long? parameter. Example: JSON
            // with only accessToken and user gives mask0 = -1 and ~1 and ~64 = -66. That leaves
            // bits 1 to 5 set, so refreshToken through sessionId take their declared defaults.
            val localConstructor: Constructor<AuthResultDto> =
                constructorRef ?: AuthResultDto::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaObjectType,
                        String::class.java,
                        UserDto::class.java,
                        Integer::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                accessToken,
                refreshToken,
                twoFaToken,
                type,
                expiresIn,
                sessionId,
                user,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AuthResultDto?,
    ) {
        if (value_ == null) {
            // A null top-level value is an error here rather than being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written every time in this order. Whether a null value and its name
        // reach the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("accessToken")
        nullableStringAdapter.toJson(
            writer,
            value_.accessToken,
        )
        writer.name("refreshToken")
        nullableStringAdapter.toJson(
            writer,
            value_.refreshToken,
        )
        writer.name("twoFaToken")
        nullableStringAdapter.toJson(
            writer,
            value_.twoFaToken,
        )
        writer.name("type")
        nullableStringAdapter.toJson(
            writer,
            value_.type,
        )
        writer.name("expiresIn")
        nullableLongAdapter.toJson(
            writer,
            value_.expiresIn,
        )
        writer.name("sessionId")
        nullableStringAdapter.toJson(
            writer,
            value_.sessionId,
        )
        writer.name("user")
        nullableUserDtoAdapter.toJson(
            writer,
            value_.user,
        )
        writer.endObject()
    }
}
