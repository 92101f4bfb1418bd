/*
 * Converts SendChatMessageRequest to and from JSON, with conversationId and content required and
 * four optional fields defaulting to null. fromJson rejects a null or missing required value and
 * tracks which optional keys appeared in a bit mask. It then calls either the plain constructor or
 * Kotlin's default-argument constructor, which is looked up once by reflection and cached. The
 * four value adapters, one per Kotlin type, come from the Moshi instance and serve both reading
 * and writing.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class SendChatMessageRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SendChatMessageRequest>() {
  /**
   * Positions in this list are the indexes selectName returns, so any reordering must be matched
   * in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("conversationId", "content", "replyToMessageId",
      "attachmentUrl", "attachmentName", "attachmentType")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "conversationId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "content")

  /**
   * Uses the boxed Long type here, while longAdapter uses the primitive one.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "replyToMessageId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "attachmentUrl")

  @Volatile
  private var constructorRef: Constructor<SendChatMessageRequest>? = null

  /**
   * Capacity 44 matches the 21-character prefix, the 22-character class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SendChatMessageRequest").append(')') }

  public override fun fromJson(reader: JsonReader): SendChatMessageRequest {
    var conversationId: Long? = null
    var content: String? = null
    var replyToMessageId: Long? = null
    var attachmentUrl: String? = null
    var attachmentName: String? = null
    var attachmentType: String? = null
    // All bits start set; keys 2 to 5 clear bits 2 to 5, while bits 0 and 1 stay set because the
    // required fields have no defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for conversationId or content throws immediately instead of being treated as
        // absent.
        0 -> conversationId = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("conversationId", "conversationId", reader)
        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        2 -> {
          replyToMessageId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          attachmentUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          attachmentName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          attachmentType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc3 is the mask with bits 2 through 5 cleared, meaning all four optional keys were
    // present.
    if (mask0 == 0xffffffc3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SendChatMessageRequest(
        conversationId = conversationId ?: throw Util.missingProperty("conversationId",
            "conversationId", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader),
        replyToMessageId = replyToMessageId,
        attachmentUrl = attachmentUrl,
        attachmentName = attachmentName,
        attachmentType = attachmentType
      )
    }
    // When an optional key is absent its bit stays set, and the default-argument constructor
    // applies that parameter's default; with only replyToMessageId missing, mask0 is 0xffffffc7.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        SendChatMessageRequest::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Required values are checked before the call, and the argument order mirrors the looked-up
    // parameter types, ending with the mask and a null marker.
    return localConstructor.newInstance(
      /* conversationId = */ conversationId ?: throw Util.missingProperty("conversationId",
          "conversationId", reader),
      /* content = */ content ?: throw Util.missingProperty("content", "content", reader),
      /* replyToMessageId = */ replyToMessageId,
      /* attachmentUrl = */ attachmentUrl,
      /* attachmentName = */ attachmentName,
      /* attachmentType = */ attachmentType,
      /* mask0 = */ mask0,
      /* DefaultConstructorMarker = */ null
    )
  }

  /**
   * Names all six keys in a fixed order and hands the null optional values to the nullable
   * adapters.
   */
  public override fun toJson(writer: JsonWriter, value_: SendChatMessageRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("conversationId")
    longAdapter.toJson(writer, value_.conversationId)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("replyToMessageId")
    nullableLongAdapter.toJson(writer, value_.replyToMessageId)
    writer.name("attachmentUrl")
    nullableStringAdapter.toJson(writer, value_.attachmentUrl)
    writer.name("attachmentName")
    nullableStringAdapter.toJson(writer, value_.attachmentName)
    writer.name("attachmentType")
    nullableStringAdapter.toJson(writer, value_.attachmentType)
    writer.endObject()
  }
}
