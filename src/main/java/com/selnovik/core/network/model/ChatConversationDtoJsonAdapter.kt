/*
 * Converts ChatConversationDto to and from JSON objects with Moshi, using one delegate adapter per
 * value type. Reading stores each known key in a local, skips unknown keys, and records in a bit
 * mask which optional properties appeared. If every optional property appeared, it calls the
 * primary constructor directly. Otherwise it calls the Kotlin default-arguments constructor, found
 * by reflection once and cached, so absent properties get their declared defaults. Writing emits
 * all fifteen properties in a fixed order; conversationId is required on read, and JSON null is
 * rejected for conversationId, unreadCount and the three flags.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatConversationDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatConversationDto>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so this order
     * must match the when branches and the mask bit each branch clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "conversationId",
            "courseId",
            "courseTitle",
            "userId",
            "username",
            "fullName",
            "avatarUrl",
            "lastMessage",
            "lastMessageAt",
            "unreadCount",
            "groupName",
            "memberCount",
            "openJoin",
            "joined",
            "notify",
        )

    /**
     * Shared by conversationId and unreadCount, the two non-null Long properties.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "conversationId",
        )

    /**
     * Also used for userId; the boxed Long type lets JSON null map to Kotlin null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "courseId",
        )

    /**
     * Used for every String? property of the DTO.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "courseTitle",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "memberCount",
        )

    /**
     * Shared by openJoin, joined and notify; a JSON null for any of them throws.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "openJoin",
        )

    /**
     * Holds the reflected default-arguments constructor, looked up on the first read that lacks
     * some optional property and reused afterwards; two threads racing on that first read would
     * each repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChatConversationDto>? = null

    /**
     * Capacity 41 is exactly the length of the result: 21 characters of prefix, 19 of class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ChatConversationDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatConversationDto {
        // Placeholders only; where a property's bit is still set in the mask, the default
        // constructor ignores the value passed here and uses the declared default.
        var conversationId: Long? = null
        var courseId: Long? = null
        var courseTitle: String? = null
        var userId: Long? = null
        var username: String? = null
        var fullName: String? = null
        var avatarUrl: String? = null
        var lastMessage: String? = null
        var lastMessageAt: String? = null
        var unreadCount: Long = 0L
        var groupName: String? = null
        var memberCount: Int? = null
        var openJoin: Boolean = false
        var joined: Boolean = false
        var notify: Boolean = false
        // Each cleared bit marks a parameter that was present in the JSON; set bits fall back to constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // conversationId clears no bit because it has no default; its presence is
                    // checked when the object is built. A repeated key just overwrites the earlier
                    // value.
                    conversationId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conversationId", "conversationId", reader)
                }
                // An explicit JSON null still clears the bit, so null is passed and replaces any
                // default for courseId.
                1 -> courseId = nullableLongAdapter.fromJson(reader).also { mask0 = mask0 and 0xfffffffd.toInt() }
                2 -> courseTitle = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xfffffffb.toInt() }
                3 -> userId = nullableLongAdapter.fromJson(reader).also { mask0 = mask0 and 0xfffffff7.toInt() }
                4 -> username = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xffffffef.toInt() }
                5 -> fullName = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xffffffdf.toInt() }
                6 -> avatarUrl = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xffffffbf.toInt() }
                7 -> lastMessage = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xffffff7f.toInt() }
                8 -> lastMessageAt = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xfffffeff.toInt() }
                9 -> {
                    unreadCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unreadCount", "unreadCount", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> groupName = nullableStringAdapter.fromJson(reader).also { mask0 = mask0 and 0xfffffbff.toInt() }
                11 -> memberCount = nullableIntAdapter.fromJson(reader).also { mask0 = mask0 and 0xfffff7ff.toInt() }
                12 -> {
                    openJoin = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("openJoin", "openJoin", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    joined = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("joined", "joined", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    notify = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notify", "notify", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffff8001 has bits 1 to 14 cleared, meaning every optional property was present; bit 0
        // and bits 15 and up are never cleared. Example: JSON holding only conversationId and
        // unreadCount leaves mask 0xfffffdff, so the reflective branch runs.
        if (mask0 == 0xffff8001.toInt()) {
            return ChatConversationDto(
                conversationId = conversationId ?: throw Util.missingProperty("conversationId", "conversationId", reader),
                courseId = courseId,
                courseTitle = courseTitle,
                userId = userId,
                username = username,
                fullName = fullName,
                avatarUrl = avatarUrl,
                lastMessage = lastMessage,
                lastMessageAt = lastMessageAt,
                unreadCount = unreadCount,
                groupName = groupName,
                memberCount = memberCount,
                openJoin = openJoin,
                joined = joined,
                notify = notify,
            )
        } else {
            // The parameter list is the 15 property types followed by the Int mask and the marker
            // type, matching the signature Kotlin generates for a constructor with default
            // arguments.
            @Suppress("UNCHECKED_CAST")
            val constructorLocal = this.constructorRef
                ?: (
                    ChatConversationDto::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType,
                        Long::class.javaObjectType,
                        String::class.java,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaObjectType,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                ).also { this.constructorRef = it }
            // mask0 tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker parameter.
            return constructorLocal.newInstance(
                conversationId ?: throw Util.missingProperty("conversationId", "conversationId", reader),
                courseId,
                courseTitle,
                userId,
                username,
                fullName,
                avatarUrl,
                lastMessage,
                lastMessageAt,
                unreadCount,
                groupName,
                memberCount,
                openJoin,
                joined,
                notify,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ChatConversationDto?,
    ) {
        // This adapter never handles null itself; callers that need it must wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including null ones; whether null values reach the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("conversationId")
        longAdapter.toJson(writer, value_.conversationId)
        writer.name("courseId")
        nullableLongAdapter.toJson(writer, value_.courseId)
        writer.name("courseTitle")
        nullableStringAdapter.toJson(writer, value_.courseTitle)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("fullName")
        nullableStringAdapter.toJson(writer, value_.fullName)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("lastMessage")
        nullableStringAdapter.toJson(writer, value_.lastMessage)
        writer.name("lastMessageAt")
        nullableStringAdapter.toJson(writer, value_.lastMessageAt)
        writer.name("unreadCount")
        longAdapter.toJson(writer, value_.unreadCount)
        writer.name("groupName")
        nullableStringAdapter.toJson(writer, value_.groupName)
        writer.name("memberCount")
        nullableIntAdapter.toJson(writer, value_.memberCount)
        writer.name("openJoin")
        booleanAdapter.toJson(writer, value_.openJoin)
        writer.name("joined")
        booleanAdapter.toJson(writer, value_.joined)
        writer.name("notify")
        booleanAdapter.toJson(writer, value_.notify)
        writer.endObject()
    }
}
