/*
 * Converts UserBadgeDto to and from a JSON object with optional status and badge keys, passing the
 * badge object to the BadgeDefinitionDto adapter from Moshi. fromJson records in a bitmask which
 * keys it saw. If both appeared it calls the constructor directly. Otherwise it reflectively calls
 * the defaults-aware constructor, which is cached in constructorRef, so keys it did not see take
 * their defaults.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UserBadgeDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserBadgeDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "badge")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  private val nullableBadgeDefinitionDtoAdapter: JsonAdapter<BadgeDefinitionDto?> =
      moshi.adapter(BadgeDefinitionDto::class.java, emptySet(), "badge")

  @Volatile
  private var constructorRef: Constructor<UserBadgeDto>? = null

  /**
   * Capacity 34 matches the result: 21 characters of prefix, 12 of class name and 1 parenthesis.
   */
  override fun toString(): String {
    return buildString(34) {
        append("GeneratedJsonAdapter(").append("UserBadgeDto").append(')')
      }
  }

  override fun fromJson(reader: JsonReader): UserBadgeDto {
    var status: String? = null
    var badge: BadgeDefinitionDto? = null
    // Bit 0 stands for status and bit 1 for badge. Each bit is cleared when its key is read, even
    // when the value is null.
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
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          badge = nullableBadgeDefinitionDtoAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared. If only status was seen, mask0 is -2 and bit 1 stays
    // set, so the reflective path gives badge its default.
    if (mask0 == -4) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserBadgeDto(
        status = status,
        badge = badge
      )
    }
    // Parameter types must match that constructor exactly: the two fields, the Int mask, then the
    // marker, which is passed as null below.
    val localConstructor: Constructor<UserBadgeDto> = this.constructorRef ?:
        UserBadgeDto::class.java.getDeclaredConstructor(String::class.java,
        BadgeDefinitionDto::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      status,
      badge,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserBadgeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("badge")
    nullableBadgeDefinitionDtoAdapter.toJson(writer, value_.badge)
    writer.endObject()
  }
}
