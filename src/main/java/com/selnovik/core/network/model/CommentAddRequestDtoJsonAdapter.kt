/*
 * Converts CommentAddRequestDto to and from JSON through Moshi, delegating each field to a Long,
 * String or nullable-Long adapter taken from the supplied Moshi instance. fromJson collects fields
 * into nullable locals and uses a bitmask to record whether parentId appeared, then builds the
 * object either with the primary constructor or with the reflective defaults constructor. That
 * constructor is looked up on first need and cached in a volatile field shared by later calls.
 * toJson writes the five fields in declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommentAddRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommentAddRequestDto>() {
    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, each
     * may look it up once, which only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<CommentAddRequestDto>? = null

    /**
     * selectName returns the position in this list, so the order here must match the 0 to 4
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("objectId", "objectType",
        "userId", "content", "parentId")

    /**
     * One Long adapter serves both objectId and userId.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "objectId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "objectType")

    /**
     * The boxed Long type lets this adapter return null for a JSON null, which parentId is allowed
     * to hold.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "parentId")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("CommentAddRequestDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): CommentAddRequestDto {
        var objectId: Long? = null
        var objectType: String? = null
        var userId: Long? = null
        var content: String? = null
        var parentId: Long? = null
        // Bit 4 is cleared once parentId has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws here instead of leaving the
                // local null.
                0 -> objectId = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("objectId", "objectId", reader)

                1 -> objectType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("objectType", "objectType", reader)

                2 -> userId = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userId", "userId", reader)

                3 -> content = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("content", "content", reader)

                // The bit is cleared even when the value is null, so {"parentId": null} still
                // takes the direct constructor path.
                4 -> {
                    parentId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 (all bits set), clearing bit 4 gives 0x10.inv(); no other bit is ever
        // cleared, so equality means parentId was present.
        if (mask0 == 0x10.inv()) {
            // Required fields are checked only after endObject, so a missing one throws once the
            // whole object has been consumed.
            return CommentAddRequestDto(
                objectId = objectId ?: throw Util.missingProperty("objectId", "objectId",
                    reader),
                objectType = objectType ?: throw Util.missingProperty("objectType",
                    "objectType", reader),
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                parentId = parentId
            )
        }
        // parentId was absent: use the synthetic defaults constructor.
        val localConstructor: Constructor<CommentAddRequestDto> = this.constructorRef
            ?: CommentAddRequestDto::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // mask0 is still -1 here, so bit 4 tells the synthetic constructor to use parentId's
        // default, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            objectId ?: throw Util.missingProperty("objectId", "objectId", reader),
            objectType ?: throw Util.missingProperty("objectType", "objectType", reader),
            userId ?: throw Util.missingProperty("userId", "userId", reader),
            content ?: throw Util.missingProperty("content", "content", reader),
            parentId,
            mask0,
            null
        )
    }

    /**
     * A null value throws; to write null, wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CommentAddRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("objectId")
        longAdapter.toJson(writer, value_.objectId)
        writer.name("objectType")
        stringAdapter.toJson(writer, value_.objectType)
        writer.name("userId")
        longAdapter.toJson(writer, value_.userId)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        // If parentId is null, the writer's serializeNulls setting decides whether this name and a
        // null value are actually emitted.
        writer.name("parentId")
        nullableLongAdapter.toJson(writer, value_.parentId)
        writer.endObject()
    }
}
