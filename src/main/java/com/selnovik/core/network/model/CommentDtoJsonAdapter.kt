/*
 * Converts between JSON objects and CommentDto in both directions. fromJson reads keys in any
 * order and matches them against the options table. It decodes each value with one of the nullable
 * delegate adapters and records in a bitmask which of the nine properties appeared. It then calls
 * the primary constructor when all nine were seen, and Kotlin's defaults constructor otherwise.
 * toJson writes all nine keys in a fixed order, and the delegate adapters are resolved once from
 * the Moshi instance when the adapter is built.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommentDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommentDto>() {
    /**
     * Each name's index here is the selectName result handled in fromJson and also the mask bit it
     * clears, so reordering these entries means changing both places.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "objectId",
            "commentId",
            "userId",
            "commenter",
            "content",
            "ownedByCurrentUser",
            "replies",
            "parentId",
            "createdAt",
        )

    /**
     * One delegate serves objectId, commentId, userId and parentId; the boxed Long type lets a
     * JSON null decode to null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "objectId")

    private val nullableUserDtoAdapter: JsonAdapter<UserDto?> =
        moshi.adapter(UserDto::class.java, emptySet(), "commenter")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "content")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "ownedByCurrentUser")

    /**
     * Each element is decoded through Moshi's adapter for CommentDto, so nested replies are read
     * recursively to whatever depth the JSON has.
     */
    private val nullableListOfCommentDtoAdapter: JsonAdapter<List<CommentDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CommentDto::class.java),
            emptySet(),
            "replies",
        )

    /**
     * The defaults constructor is found by reflection the first time it is needed and then cached.
     * The field is volatile so a reference set by one thread is seen by others; two threads may
     * both look it up, and each gets the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CommentDto>? = null

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("CommentDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CommentDto {
        var objectId: Long? = null
        var commentId: Long? = null
        var userId: Long? = null
        var commenter: UserDto? = null
        var content: String? = null
        var ownedByCurrentUser: Boolean? = null
        var replies: List<CommentDto>? = null
        var parentId: Long? = null
        var createdAt: String? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options without consuming it, which is why
            // that branch skips the name before the value. A repeated key overwrites the earlier
            // value, and clearing its bit again changes nothing. An explicit JSON null still
            // clears the bit, so null is passed instead of the constructor default.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    objectId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    commentId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    userId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    commenter = nullableUserDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    ownedByCurrentUser = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    replies = nullableListOfCommentDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    parentId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with the low nine bits cleared, meaning every property was present.
        // Example: an object with only objectId and content gives mask0 = 0xffffffee. The else
        // branch then runs, and the seven still-set low bits tell the defaults constructor which
        // parameters take their declared defaults.
        return if (mask0 == 0xfffffe00.toInt()) {
            CommentDto(
                objectId = objectId,
                commentId = commentId,
                userId = userId,
                commenter = commenter,
                content = content,
                ownedByCurrentUser = ownedByCurrentUser,
                replies = replies,
                parentId = parentId,
                createdAt = createdAt,
            )
        } else {
            // Missing properties: use the synthetic defaults constructor with the mask.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CommentDto> =
                this.constructorRef
                    ?: CommentDto::class.java.getDeclaredConstructor(*arrayOf(
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        UserDto::class.java,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        List::class.java,
                        Long::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )).also { this.constructorRef = it; }
            // Arguments follow the defaults constructor's parameter list: the nine values, then
            // the mask, then null in the marker slot.
            localConstructor.newInstance(
                objectId,
                commentId,
                userId,
                commenter,
                content,
                ownedByCurrentUser,
                replies,
                parentId,
                createdAt,
                mask0,
                null,
            )
        }
    }

    /**
     * Whether null-valued properties are emitted or dropped along with their keys depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CommentDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("objectId")
        nullableLongAdapter.toJson(writer, value_.objectId)
        writer.name("commentId")
        nullableLongAdapter.toJson(writer, value_.commentId)
        writer.name("userId")
        nullableLongAdapter.toJson(writer, value_.userId)
        writer.name("commenter")
        nullableUserDtoAdapter.toJson(writer, value_.commenter)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("ownedByCurrentUser")
        nullableBooleanAdapter.toJson(writer, value_.ownedByCurrentUser)
        writer.name("replies")
        nullableListOfCommentDtoAdapter.toJson(writer, value_.replies)
        writer.name("parentId")
        nullableLongAdapter.toJson(writer, value_.parentId)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }
}
