/*
 * Converts IncomingFriendDto to and from a JSON object with the keys requestId, senderId,
 * senderUsername, senderAvatarUrl and createdAt. fromJson reads the object once, matching each key
 * by index against options and collecting values into locals. The two Long ids must be present and
 * non-null, while the three strings may be null or absent. A bitmask records which strings were
 * seen and decides between the plain constructor and a cached reflective one that fills in the
 * missing strings. toJson writes all five names in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IncomingFriendDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IncomingFriendDto>() {
  /**
   * The indices here are the when branches in fromJson, from 0 for requestId to 4 for createdAt,
   * so reordering the names breaks that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("requestId", "senderId",
      "senderUsername", "senderAvatarUrl", "createdAt")

  /**
   * One adapter serves both requestId and senderId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "requestId")

  /**
   * One adapter serves all three string fields, even though it was created with the senderUsername
   * name.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "senderUsername")

  @Volatile
  private var constructorRef: Constructor<IncomingFriendDto>? = null

  /**
   * 39 is the exact length of the result: 21 characters for the prefix, 17 for the class name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("IncomingFriendDto").append(')') }

  override fun fromJson(reader: JsonReader): IncomingFriendDto {
    var requestId: Long? = null
    var senderId: Long? = null
    var senderUsername: String? = null
    var senderAvatarUrl: String? = null
    var createdAt: String? = null
    // Every bit starts set. Bits 2, 3 and 4 match the constructor positions of senderUsername,
    // senderAvatarUrl and createdAt, and each is cleared once its key has been read, even when the
    // value is JSON null.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          requestId = longAdapter.fromJson(reader)
          // An explicit null for an id is rejected here as an unexpected null, which is separate
          // from a missing key, checked after endObject.
          if (requestId == null) {
            throw Util.unexpectedNull("requestId", "requestId", reader)
          }
        }
        1 -> {
          senderId = longAdapter.fromJson(reader)
          if (senderId == null) {
            throw Util.unexpectedNull("senderId", "senderId", reader)
          }
        }
        2 -> {
          senderUsername = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          senderAvatarUrl = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          createdAt = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared, meaning all three string keys appeared. For
    // example, a payload without createdAt leaves bit 4 set, giving 0xfffffff3, so the else branch
    // runs.
    if (mask == 0xffffffe3.toInt()) {
      if (requestId == null) {
        throw Util.missingProperty("requestId", "requestId", reader)
      }

      if (senderId == null) {
        throw Util.missingProperty("senderId", "senderId", reader)
      }

      return IncomingFriendDto(
          requestId = requestId,
          senderId = senderId,
          senderUsername = senderUsername,
          senderAvatarUrl = senderAvatarUrl,
          createdAt = createdAt
      )
    } else {
      // The constructor with an extra Int mask and a marker parameter lets the class's own
      // defaults fill each parameter whose bit is still set.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<IncomingFriendDto> =
          this.constructorRef ?:
          IncomingFriendDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // The ids are checked before the reflective call because a null passed for a primitive long
      // parameter would fail inside newInstance rather than with a clear message.
      return if (requestId == null) {
        throw Util.missingProperty("requestId", "requestId", reader)
      } else if (senderId == null) {
        throw Util.missingProperty("senderId", "senderId", reader)
      } else {
        // The trailing null fills the marker parameter.
        localConstructor.newInstance(requestId, senderId, senderUsername, senderAvatarUrl,
            createdAt, mask, null)
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: IncomingFriendDto?) {
    // Only non-null values are accepted; a nullSafe() wrapper handles null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("requestId")
    longAdapter.toJson(writer, value.requestId)
    writer.name("senderId")
    longAdapter.toJson(writer, value.senderId)
    writer.name("senderUsername")
    stringAdapter.toJson(writer, value.senderUsername)
    writer.name("senderAvatarUrl")
    stringAdapter.toJson(writer, value.senderAvatarUrl)
    writer.name("createdAt")
    stringAdapter.toJson(writer, value.createdAt)
    writer.endObject()
  }
}
