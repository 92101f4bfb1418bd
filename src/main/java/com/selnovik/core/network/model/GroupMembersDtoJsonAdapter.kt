/*
 * Converts GroupMembersDto to and from JSON objects with Moshi, handing each field to a nested
 * adapter obtained once at construction. fromJson reads names in any order, skips unknown ones and
 * records in a bit mask which of the five known fields appeared. toJson writes all five names in a
 * fixed order. When every field was present the constructor is called directly. Otherwise a cached
 * reflective constructor receives the mask, so absent fields take their declared defaults.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupMembersDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GroupMembersDto>() {
    /**
     * selectName returns 0 to 4 in this order, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ownerId",
        "name", "avatarUrl", "members", "openJoin")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "ownerId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableListOfPersonDtoAdapter: JsonAdapter<List<PersonDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PersonDto::class.java),
        emptySet(), "members")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "openJoin")

    /**
     * Looked up on the first input that is missing a field, then reused; volatile so other threads
     * see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<GroupMembersDto>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GroupMembersDto").append(')') }

    override fun fromJson(reader: JsonReader): GroupMembersDto {
        var ownerId: Long? = null
        var name: String? = null
        var avatarUrl: String? = null
        var members: List<PersonDto>? = null
        // Starts as false, not null, because an absent openJoin is still passed to a primitive
        // boolean parameter of the reflective constructor.
        var openJoin: Boolean? = false
        // All bits start set. Each field read clears its own bit (1, 2, 4, 8, 16), and a repeated
        // key just overwrites the earlier value.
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
                    ownerId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    avatarUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    members = this.nullableListOfPersonDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    // A JSON null here throws a JsonDataException that names the field.
                    openJoin = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openJoin",
                        "openJoin", reader)
                    mask0 = mask0 and (16.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, meaning all five fields were read.
        @Suppress("UNCHECKED_CAST")
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GroupMembersDto(
                ownerId = ownerId,
                name = name,
                avatarUrl = avatarUrl,
                members = members,
                openJoin = openJoin!!
            )
        } else {
            // Example: with only ownerId and name present, mask0 is 0xfffffffc, so bits 4, 8 and
            // 16 make avatarUrl, members and openJoin use their defaults; the trailing null fills
            // the marker parameter.
            val localConstructor: Constructor<GroupMembersDto> = this.constructorRef ?:
            GroupMembersDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                String::class.java, String::class.java, List::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(ownerId, name, avatarUrl,
                members, openJoin, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GroupMembersDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ownerId")
        // Null fields go to nullable adapters, so whether their names appear depends on the
        // writer's serializeNulls setting.
        this.nullableLongAdapter.toJson(writer, value_.ownerId)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("avatarUrl")
        this.nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("members")
        this.nullableListOfPersonDtoAdapter.toJson(writer, value_.members)
        writer.name("openJoin")
        this.booleanAdapter.toJson(writer, value_.openJoin)
        writer.endObject()
    }
}
