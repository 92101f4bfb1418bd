/*
 * Converts AddGroupMembersRequest to and from a JSON object with one key, memberIds, which holds
 * an array of longs. The list itself goes through an adapter that Moshi builds. Decoding skips
 * unknown keys and fails if memberIds is null or missing; encoding requires a non-null request.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AddGroupMembersRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AddGroupMembersRequest>() {
  /**
   * selectName gives 0 for memberIds and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("memberIds")

  /**
   * List elements are objects, so the boxed Long type is requested; "memberIds" labels the field
   * in error messages.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "memberIds")

  /**
   * The capacity is the exact length: 21 + 22 + 1 = 44 characters.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AddGroupMembersRequest").append(')') }

  override fun fromJson(reader: JsonReader): AddGroupMembersRequest {
    var memberIds: List<Long>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> memberIds = listOfLongAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("memberIds", "memberIds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // memberIds is still null only if the key never appeared, which is reported as a missing
    // property.
    return AddGroupMembersRequest(
        memberIds = memberIds ?: throw Util.missingProperty("memberIds", "memberIds",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AddGroupMembersRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("memberIds")
    listOfLongAdapter.toJson(writer, value_.memberIds)
    writer.endObject()
  }
}
