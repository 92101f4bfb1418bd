/*
 * Converts ChatMessageDto to and from JSON objects with Moshi, one named field per property.
 * Reading puts each known field into its own local variable and skips unknown names. It also
 * records in a bit mask which optional fields actually appeared. id and conversationId are
 * required, and reading fails when either is absent or null. If every optional field appeared, the
 * object is built with its normal constructor; otherwise a reflected defaults constructor, cached
 * in constructorRef, is used. Writing emits all seventeen fields in a fixed order through the same
 * per-type delegate adapters that reading uses.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatMessageDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChatMessageDto>() {
    /**
     * Names are matched by position: selectName returns the index of the name in this list, or -1
     * if it is not here. The when-branches in fromJson depend on this exact order, so inserting a
     * name shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "conversationId",
            "content",
            "senderRole",
            "isRead",
            "createdAt",
            "senderName",
            "replyToMessageId",
            "replyToContent",
            "attachmentUrl",
            "attachmentName",
            "attachmentType",
            "isDeleted",
            "editedAt",
            "isPinned",
            "mentionAll",
            "reactions",
        )

    /**
     * One delegate per JSON type is shared by all fields of that type; this one reads primitive
     * longs for the two required ids.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Shared by all nine nullable string fields, from content through editedAt.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")

    /**
     * The boxed Boolean type lets a JSON null come back as null; shared by isRead, isDeleted,
     * isPinned and mentionAll.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRead")

    /**
     * Boxed long for replyToMessageId, the only nullable long field.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "replyToMessageId")

    /**
     * Converting each list element is left to whatever adapter moshi supplies for ChatReactionDto.
     */
    private val nullableListOfChatReactionDtoAdapter: JsonAdapter<List<ChatReactionDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ChatReactionDto::class.java),
            emptySet(),
            "reactions",
        )

    @Volatile private var constructorRef: java.lang.reflect.Constructor<ChatMessageDto>? = null

    /**
     * 36 is the exact length of the result: 21 characters for the prefix, 14 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(capacity = 36) { append("GeneratedJsonAdapter(").append("ChatMessageDto").append(')') }

    override fun fromJson(reader: JsonReader): ChatMessageDto {
        // For required fields, null here means not seen yet; for the rest it is only a
        // placeholder, passed when the default is to be used.
        var id: Long? = null
        var conversationId: Long? = null
        var content: String? = null
        var senderRole: String? = null
        var isRead: Boolean? = null
        var createdAt: String? = null
        var senderName: String? = null
        var replyToMessageId: Long? = null
        var replyToContent: String? = null
        var attachmentUrl: String? = null
        var attachmentName: String? = null
        var attachmentType: String? = null
        var isDeleted: Boolean? = null
        var editedAt: String? = null
        var isPinned: Boolean? = null
        var mentionAll: Boolean? = null
        var reactions: List<ChatReactionDto>? = null

        // All 32 bits start set, and bit n belongs to constructor parameter n. Reading fields 2
        // through 16 clears the matching bit, while bits 0 and 1 (id, conversationId) are never
        // touched.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values and ignored, so extra fields in
                    // a payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An id that is present but null fails here; an absent id fails later, with
                    // missingProperty, when the object is built.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    conversationId = longAdapter.fromJson(reader)
                    if (conversationId == null) {
                        throw Util.unexpectedNull("conversationId", "conversationId", reader)
                    }
                }
                2 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    // 0xFFFFFFFB clears bit 2 only. A JSON null still clears it, so an explicit
                    // null overrides the property's default instead of falling back to it.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    senderRole = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    isRead = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    senderName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    replyToMessageId = nullableLongAdapter.fromJson(reader)
                    // 0xFFFFFF7F clears bit 7; each later branch clears the next bit, up to bit 16
                    // for reactions.
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    replyToContent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    attachmentUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    attachmentName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    attachmentType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    isDeleted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    editedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    isPinned = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    mentionAll = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    reactions = nullableListOfChatReactionDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
            }
        }
        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject()

        // When every property that has a default was present, ChatMessageDto can be constructed directly.
        if (mask0 == 0xFFFE0003.toInt()) {
            // 0xFFFE0003 keeps bits 0, 1 and 17–31 set and clears bits 2–16, which happens only
            // when all fifteen optional fields were read, in any order. Example: a payload lacking
            // isPinned leaves bit 14 set, so mask0 is 0xFFFE4003 and the slow path runs.
            return ChatMessageDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                conversationId = conversationId ?: throw Util.missingProperty("conversationId", "conversationId", reader),
                content = content,
                senderRole = senderRole,
                isRead = isRead,
                createdAt = createdAt,
                senderName = senderName,
                replyToMessageId = replyToMessageId,
                replyToContent = replyToContent,
                attachmentUrl = attachmentUrl,
                attachmentName = attachmentName,
                attachmentType = attachmentType,
                isDeleted = isDeleted,
                editedAt = editedAt,
                isPinned = isPinned,
                mentionAll = mentionAll,
                reactions = reactions,
            )
        }

        // Slow path: some properties used their nullable/default fallback – use reflection.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ChatMessageDto> =
            constructorRef ?: ChatMessageDto::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType!!,
                Long::class.javaPrimitiveType!!,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                List::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

        // Arguments must follow the parameter types given to getDeclaredConstructor: the seventeen
        // values, then mask0, where a set bit tells the constructor to use that parameter's
        // default, then null in the marker slot. Locals of absent fields are passed as null and
        // ignored because their bits are still set.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            conversationId ?: throw Util.missingProperty("conversationId", "conversationId", reader),
            content,
            senderRole,
            isRead,
            createdAt,
            senderName,
            replyToMessageId,
            replyToContent,
            attachmentUrl,
            attachmentName,
            attachmentType,
            isDeleted,
            editedAt,
            isPinned,
            mentionAll,
            reactions,
            mask0,
            null,
        )
    }

    /**
     * Fields are written in the same order as the options list. Null values go to the writer,
     * which writes or drops them according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ChatMessageDto?) {
        // Only the top-level value is checked here; null fields inside it are handled by the
        // nullable delegates.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("conversationId")
        longAdapter.toJson(writer, value_.conversationId)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("senderRole")
        nullableStringAdapter.toJson(writer, value_.senderRole)
        writer.name("isRead")
        nullableBooleanAdapter.toJson(writer, value_.isRead)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("senderName")
        nullableStringAdapter.toJson(writer, value_.senderName)
        writer.name("replyToMessageId")
        nullableLongAdapter.toJson(writer, value_.replyToMessageId)
        writer.name("replyToContent")
        nullableStringAdapter.toJson(writer, value_.replyToContent)
        writer.name("attachmentUrl")
        nullableStringAdapter.toJson(writer, value_.attachmentUrl)
        writer.name("attachmentName")
        nullableStringAdapter.toJson(writer, value_.attachmentName)
        writer.name("attachmentType")
        nullableStringAdapter.toJson(writer, value_.attachmentType)
        writer.name("isDeleted")
        nullableBooleanAdapter.toJson(writer, value_.isDeleted)
        writer.name("editedAt")
        nullableStringAdapter.toJson(writer, value_.editedAt)
        writer.name("isPinned")
        nullableBooleanAdapter.toJson(writer, value_.isPinned)
        writer.name("mentionAll")
        nullableBooleanAdapter.toJson(writer, value_.mentionAll)
        writer.name("reactions")
        nullableListOfChatReactionDtoAdapter.toJson(writer, value_.reactions)
        writer.endObject()
    }
}
