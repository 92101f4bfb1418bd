/*
 * Reads and writes DirectConversationDto JSON with Moshi, treating conversationId as required and
 * non-null while userId and courseId are optional. fromJson tracks only the optional keys in a
 * bitmask. It picks the primary constructor when both optional keys arrived, or the cached
 * reflective defaults constructor otherwise. A missing conversationId throws on either path.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DirectConversationDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DirectConversationDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "conversationId",
      "userId",
      "courseId"
  )

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "conversationId")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "userId")

  @Volatile
  private var constructorRef: Constructor<DirectConversationDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("DirectConversationDto").append(')') }

  override fun fromJson(reader: JsonReader): DirectConversationDto {
    var conversationId: Long? = null
    var userId: Long? = null
    var courseId: Long? = null
    // Each cleared bit marks an optional property present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once because the property is non-null; no mask bit is cleared
        // since there is no default to fall back on.
        0 -> conversationId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "conversationId", "conversationId", reader)
        1 -> {
          userId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          courseId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, meaning userId and courseId were both present.
    // For {"conversationId":5,"userId":7}, mask0 ends as 0xFFFFFFFD, so the defaults constructor
    // fills courseId.
    if (mask0 == 0xFFFFFFF9.toInt()) {
      return DirectConversationDto(
          conversationId = conversationId ?: throw Util.missingProperty("conversationId",
              "conversationId", reader),
          userId = userId,
          courseId = courseId,
      )
    } else {
      var localConstructor: Constructor<DirectConversationDto>? = this.constructorRef
      if (localConstructor == null) {
        // Parameter list mirrors the synthetic defaults constructor: a primitive long for
        // conversationId, boxed Longs for the nullable pair, then the mask and the marker.
        localConstructor =
            DirectConversationDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
          conversationId ?: throw Util.missingProperty("conversationId", "conversationId", reader),
          userId,
          courseId,
          mask0,
          null
      )
    }
  }

  /**
   * Null values are refused; all three names are written on every call, in the same order as the
   * options table.
   */
  override fun toJson(writer: JsonWriter, value: DirectConversationDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("conversationId")
    longAdapter.toJson(writer, value.conversationId)
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value.userId)
    writer.name("courseId")
    nullableLongAdapter.toJson(writer, value.courseId)
    writer.endObject()
  }
}
