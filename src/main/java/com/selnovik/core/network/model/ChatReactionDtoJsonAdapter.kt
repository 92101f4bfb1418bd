/*
 * Converts ChatReactionDto to and from JSON. Reading requires a non-null emoji and treats count
 * and userIds as optional, though either one fails if present as null. A bit mask records which of
 * those two appeared. With both present the primary constructor is called; otherwise a reflected
 * defaults constructor, cached after the first lookup, fills in the missing ones. Writing always
 * emits all three fields.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChatReactionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ChatReactionDto>() {

    /**
     * The index of each name here selects the matching branch in fromJson, so the order must stay
     * in step with it.
     */
    private val options = JsonReader.Options.of("emoji", "count", "userIds")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "emoji")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "userIds"
    )

    @Volatile private var constructorRef: java.lang.reflect.Constructor<ChatReactionDto>? = null

    /**
     * 37 is the result's length: 21 for the prefix, 15 for the class name, 1 for the parenthesis.
     */
    override fun toString(): String = buildString(capacity = 37) { append("GeneratedJsonAdapter(").append("ChatReactionDto").append(')') }

    override fun fromJson(reader: JsonReader): ChatReactionDto {
        var emoji: String? = null
        // The 0 is only a placeholder. It reaches the defaults constructor only when count was
        // absent, and then bit 1 is still set, so the declared default replaces it.
        var count: Int? = 0
        var userIds: List<Long>? = null
        // Bit 0 stands for emoji and is never cleared; bits 1 and 2 are cleared when count and
        // userIds are read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { emoji = stringAdapter.fromJson(reader); if (emoji == null) throw Util.unexpectedNull("emoji", "emoji", reader) }
                1 -> {
                    count = intAdapter.fromJson(reader); if (count == null) throw Util.unexpectedNull("count", "count", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    userIds = listOfLongAdapter.fromJson(reader); if (userIds == null) throw Util.unexpectedNull("userIds", "userIds", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()

        // When both defaulted properties were present, the primary constructor can be used directly
        if (mask0 == 0xFFFFFFF9.toInt()) {
            // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared. Here both optional fields were read
            // non-null, which is what the !! and the cast rely on. Example:
            // {"emoji":"x","count":3} clears only bit 1, giving 0xFFFFFFFD, so the reflective
            // branch supplies userIds.
            return ChatReactionDto(
                emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                count = count!!,
                userIds = userIds as List<Long>
            )
        } else {
            // Some defaults are needed, so use the synthetic defaults constructor via reflection
            val localConstructor: Constructor<ChatReactionDto> = constructorRef ?: ChatReactionDto::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType!!,
                List::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // The arguments follow the parameter types given to getDeclaredConstructor: the three
            // values, then mask0, then null for the marker slot. An absent userIds passes as null
            // and is replaced by its default because bit 2 is set.
            return localConstructor.newInstance(
                emoji ?: throw Util.missingProperty("emoji", "emoji", reader),
                count,
                userIds,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all three fields unconditionally; only a null top-level value is rejected.
     */
    override fun toJson(writer: JsonWriter, value_: ChatReactionDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("emoji"); stringAdapter.toJson(writer, value_.emoji)
        writer.name("count"); intAdapter.toJson(writer, value_.count)
        writer.name("userIds"); listOfLongAdapter.toJson(writer, value_.userIds)
        writer.endObject()
    }
}
