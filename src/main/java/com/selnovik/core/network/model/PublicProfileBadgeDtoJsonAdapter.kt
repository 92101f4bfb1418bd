/*
 * Converts PublicProfileBadgeDto to and from a JSON object with the nullable keys code, name and
 * description. fromJson records in a bit mask which keys it saw. If all three keys were seen, it
 * calls the plain constructor. Otherwise it calls a reflected constructor that fills each missing
 * property with its declared default. That constructor is looked up once and cached in
 * constructorRef. toJson always writes all three keys, including null values.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PublicProfileBadgeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublicProfileBadgeDto>() {
  /**
   * Volatile makes a constructor stored by one thread visible to the others; concurrent first
   * calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<PublicProfileBadgeDto>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("code", "name", "description")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PublicProfileBadgeDto").append(')') }

  public override fun fromJson(reader: JsonReader): PublicProfileBadgeDto {
    var code: String? = null
    var name: String? = null
    var description: String? = null
    // Every bit starts set, and each key seen clears its own bit: code is bit 0, name is bit 1 and
    // description is bit 2. A bit still set tells the defaults constructor to use that parameter's
    // default.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (1).inv()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (2).inv()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and (4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all three keys were seen, only the upper bits remain set. Example: a body with only code
    // leaves 0xfffffffe, so name and description take their defaults.
    if (_mask0 == 0xfffffff8.toInt()) {
      return PublicProfileBadgeDto(
          code = code,
          name = name,
          description = description,
      )
    } else {
      // Some fields were absent: go through the synthetic defaults constructor.
      val localConstructor: Constructor<PublicProfileBadgeDto> = this.constructorRef
          ?: PublicProfileBadgeDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          code,
          name,
          description,
          _mask0,
          /* DefaultConstructorMarker */ null,
      )
    }
  }

  public override fun toJson(writer: JsonWriter, `value`: PublicProfileBadgeDto?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
