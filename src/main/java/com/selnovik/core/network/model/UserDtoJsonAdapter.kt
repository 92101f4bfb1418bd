/*
 * Converts a UserDto to and from a JSON object with the keys id, username, avatarUrl and
 * twoFactorEnabled. Each value is read and written through a nullable Moshi delegate adapter.
 * fromJson records in a bitmask which keys appeared. If all four did, it calls the constructor
 * directly; otherwise it uses a defaults constructor found by reflection and cached across calls.
 * toJson writes all four keys in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserDto>() {
    /**
     * The position of each name here is the branch number that fromJson matches, so this order
     * must stay in step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "username", "avatarUrl", "twoFactorEnabled")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "username")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "twoFactorEnabled")
    @Volatile
    private var constructorRef: Constructor<UserDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UserDto)"

    override fun fromJson(reader: JsonReader): UserDto {
        var id: Long? = null
        var username: String? = null
        var avatarUrl: String? = null
        var twoFactorEnabled: Boolean? = null
        // Starts with every bit set, and each key read clears its own bit, so any bit still set
        // marks an absent key.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names not in options; those names are skipped together
            // with their values.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    twoFactorEnabled = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when all four low bits are cleared is every key present: -1 with bits 1, 2, 4 and 8
        // removed gives 0xFFFFFFF0.
        @Suppress("UNCHECKED_CAST")
        return if (mask0 == 0xFFFFFFF0.toInt()) {
            UserDto(
                id = id,
                username = username,
                avatarUrl = avatarUrl,
                twoFactorEnabled = twoFactorEnabled,
            )
        } else {
            // Missing keys need the Kotlin defaults constructor, which takes the mask and a marker
            // and applies defaults for bits still set. For example, only id and username present
            // gives mask 0xFFFFFFFC. Concurrent first calls may each look the constructor up.
            val localConstructor: Constructor<UserDto> = this.constructorRef ?:
                UserDto::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                id,
                username,
                avatarUrl,
                twoFactorEnabled,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("twoFactorEnabled")
        nullableBooleanAdapter.toJson(writer, value_.twoFactorEnabled)
        writer.endObject()
    }
}
