/*
 * Reads and writes AppInstallationDto as a JSON object with the keys id and token, using Moshi's
 * long and nullable-string adapters for the values. fromJson collects the fields and records in a
 * bit mask which defaulted parameters appeared. It then builds the object either directly or
 * through a cached reflective constructor that fills in defaults. toJson writes both keys in a
 * fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppInstallationDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppInstallationDto>() {
  /**
   * Option index 0 is id and index 1 is token; selectName returns -1 for any other key, and that
   * key is skipped along with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "token")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  @Volatile
  private var constructorRef: Constructor<AppInstallationDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AppInstallationDto").append(')')
  }

  override fun fromJson(reader: JsonReader): AppInstallationDto {
    var id: Long? = null
    var token: String? = null

    // Every bit starts set; clearing bit 1 (value 2) marks token as present, so the set bits name
    // the parameters that still need their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
        }

        1 -> {
          token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: token present gives 0xfffffffd, which matches here, so the plain constructor runs;
    // token absent leaves -1 and the reflective path runs.
    return if (mask0 == 0xfffffffd.toInt()) {
      AppInstallationDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        token = token
      )
    } else {
      val localConstructor: Constructor<AppInstallationDto> = this.constructorRef ?:
          AppInstallationDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          token,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppInstallationDto?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      longAdapter.toJson(writer, value_.id)
      writer.name("token")
      nullableStringAdapter.toJson(writer, value_.token)
      writer.endObject()
    }
}
