/*
 * Reads and writes PresenceBeatRequest as a JSON object with the keys conversationId and online.
 * fromJson walks the object once, matches each key against options and hands the value to the Long
 * or Boolean adapter. Both values must be present and non-null, or parsing throws. toJson writes
 * both keys in a fixed order and rejects a null value.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PresenceBeatRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PresenceBeatRequest>() {
  /**
   * selectName returns a position in this list, so this order must match the when branches in
   * fromJson: 0 is conversationId and 1 is online.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("conversationId", "online")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "conversationId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "online")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PresenceBeatRequest").append(')') }

  public override fun fromJson(reader: JsonReader): PresenceBeatRequest {
    var conversationId: Long? = null
    var online: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull. A key that never appears is caught
        // only after the loop, with missingProperty.
        0 -> conversationId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conversationId", "conversationId", reader)
        1 -> online = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("online",
            "online", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its later value, because each branch overwrites the local.
    return PresenceBeatRequest(
        conversationId = conversationId ?: throw Util.missingProperty("conversationId",
            "conversationId", reader),
        online = online ?: throw Util.missingProperty("online", "online", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: PresenceBeatRequest?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("conversationId")
    longAdapter.toJson(writer, value.conversationId)
    writer.name("online")
    booleanAdapter.toJson(writer, value.online)
    writer.endObject()
  }
}
