/*
 * Reads and writes CreateGroupRequest as a JSON object with name and memberIds keys. fromJson
 * skips unknown keys and rejects an explicit null for either field. It also rejects an object
 * missing either field, since the class declares no defaults. toJson writes both fields in that
 * order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CreateGroupRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateGroupRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "memberIds")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * Elements use the boxed Long type because a List cannot hold primitives.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Long::class.javaObjectType), emptySet(), "memberIds")

    override fun toString(): String = "GeneratedJsonAdapter(${"CreateGroupRequest"})"

    override fun fromJson(reader: JsonReader): CreateGroupRequest {
        var name: String? = null
        var memberIds: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key keeps the last value read.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                1 -> {
                    memberIds = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberIds",
                            "memberIds", reader)
                }
            }
        }
        reader.endObject()
        // The missing-field checks run after endObject, so the whole object is consumed before a
        // missing field raises an error. name is checked before memberIds.
        return CreateGroupRequest(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            memberIds = memberIds ?: throw Util.missingProperty("memberIds", "memberIds", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateGroupRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("memberIds")
        listOfLongAdapter.toJson(writer, value_.memberIds)
        writer.endObject()
    }
}
