/*
 * Reads and writes GroupRoleDto as a JSON object through Moshi, using one shared boolean adapter
 * for the three flags and a nullable string adapter for avatarUrl. fromJson accepts keys in any
 * order, skips unknown ones and clears one mask bit per recognized key. If all four keys appeared,
 * it calls the constructor directly. Otherwise it uses a cached reflective constructor that
 * applies the declared defaults for the missing ones. toJson writes all four names in a fixed
 * order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupRoleDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GroupRoleDto>() {
    /**
     * selectName returns 0 to 3 in this order, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("openJoin", "owner", "chatLocked",
        "avatarUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "openJoin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "avatarUrl")

    /**
     * Cached after the first input that is missing a field; volatile so other threads see the
     * stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<GroupRoleDto>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("GroupRoleDto").append(')') }

    override fun fromJson(reader: JsonReader): GroupRoleDto {
        // The flags start as false so the primitive boolean parameters of the reflective
        // constructor never receive null; the mask bit still decides whether this value or the
        // default is used.
        var openJoin: Boolean? = false
        var owner: Boolean? = false
        var chatLocked: Boolean? = false
        var avatarUrl: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a flag throws a JsonDataException instead of being read as
                    // false.
                    openJoin = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openJoin",
                        "openJoin", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    owner = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner", "owner",
                        reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    chatLocked = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chatLocked",
                        "chatLocked", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    avatarUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 1, 2, 4 and 8 were all cleared.
        @Suppress("UNCHECKED_CAST")
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GroupRoleDto(
                openJoin = openJoin!!,
                owner = owner!!,
                chatLocked = chatLocked!!,
                avatarUrl = avatarUrl
            )
        } else {
            // Example: {"owner":true} leaves mask0 at 0xfffffffd, so openJoin, chatLocked and
            // avatarUrl take their defaults (false, false, null) while owner is true.
            val localConstructor: Constructor<GroupRoleDto> = this.constructorRef ?:
            GroupRoleDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(openJoin, owner, chatLocked,
                avatarUrl, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GroupRoleDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("openJoin")
        this.booleanAdapter.toJson(writer, value_.openJoin)
        writer.name("owner")
        this.booleanAdapter.toJson(writer, value_.owner)
        writer.name("chatLocked")
        this.booleanAdapter.toJson(writer, value_.chatLocked)
        writer.name("avatarUrl")
        // A null avatarUrl is written or dropped according to the writer's serializeNulls setting.
        this.nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.endObject()
    }
}
