/*
 * Converts ReadHistoryStatusDto to and from JSON, where bookmark and progress are both optional
 * and nullable. fromJson records in a bit mask which keys were present. When both were present, it
 * calls the constructor directly; otherwise it calls Kotlin's synthetic defaults constructor so
 * absent properties take their declared defaults. That constructor is looked up by reflection on
 * first need and cached in constructorRef for later calls.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NAME_SHADOWING")
class ReadHistoryStatusDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ReadHistoryStatusDto>() {
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ReadHistoryStatusDto").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("bookmark", "progress")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "bookmark")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "progress")

  @Volatile
  private var constructorRef: Constructor<ReadHistoryStatusDto>? = null

  public override fun fromJson(reader: JsonReader): ReadHistoryStatusDto {
    var bookmark: Boolean? = null
    var progress: Int? = null
    // Each set bit means the matching parameter was absent and should use its default; starting at
    // -1 marks every parameter absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          bookmark = nullableBooleanAdapter.fromJson(reader)
          // Clearing bit 0 marks bookmark as supplied, even when the JSON value was null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          progress = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Example: if only progress is present, mask0 is -1 and 0xfffffffd, so bit 0 is still set;
    // this test fails and the reflective path defaults bookmark.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReadHistoryStatusDto(
          bookmark = bookmark,
          progress = progress
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ReadHistoryStatusDto> = this.constructorRef ?:
          ReadHistoryStatusDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The trailing null fills the marker parameter that only distinguishes the defaults
      // constructor's signature.
      return localConstructor.newInstance(
          bookmark,
          progress,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ReadHistoryStatusDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookmark")
    nullableBooleanAdapter.toJson(writer, value_.bookmark)
    writer.name("progress")
    nullableIntAdapter.toJson(writer, value_.progress)
    writer.endObject()
  }
}
