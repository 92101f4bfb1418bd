/*
 * Reads and writes PresenceBeatDto as a JSON object with one key, peerOnline, through a Boolean
 * adapter. A present key clears bit 0 of a mask and leads to the plain constructor. A missing key
 * leaves the bit set, so a cached defaults constructor found by reflection supplies the default.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PresenceBeatDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PresenceBeatDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("peerOnline")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
      "peerOnline")

  @Volatile
  private var constructorRef: Constructor<PresenceBeatDto>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PresenceBeatDto").append(')') }

  override fun fromJson(reader: JsonReader): PresenceBeatDto {
      // Typed nullable to hold the adapter's result. It starts as false and is passed along but
      // replaced by the default when the key is missing.
      var peerOnline: Boolean? = false
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // A JSON null for peerOnline throws through Util.unexpectedNull rather than falling
            // back to the default; only an absent key uses the default.
            peerOnline = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peerOnline",
                "peerOnline", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      return if (mask0 == 0xfffffffe.toInt()) {
        PresenceBeatDto(
          peerOnline = peerOnline!!,
        )
      } else {
        val localConstructor: Constructor<PresenceBeatDto> = this.constructorRef ?:
            PresenceBeatDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        localConstructor.newInstance(
          peerOnline,
          mask0,
          null,
        )
      }
  }

  override fun toJson(writer: JsonWriter, value_: PresenceBeatDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("peerOnline")
      booleanAdapter.toJson(writer, value_.peerOnline)
      writer.endObject()
  }
}
