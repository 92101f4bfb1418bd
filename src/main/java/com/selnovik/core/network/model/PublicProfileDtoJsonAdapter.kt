/*
 * Reads and writes PublicProfileDto as a JSON object with six keys. One shared string adapter
 * handles the three text fields, and list adapters built with Types.newParameterizedType handle
 * the course, certificate and badge lists, whose items go through whatever adapters Moshi resolves
 * for those element types. fromJson tracks which keys appeared in a six-bit mask and picks a
 * constructor from it. toJson emits the keys in the same order as the options table.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublicProfileDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublicProfileDto>() {
  /**
   * Positions 0 to 5 select the when branches in fromJson; any other key yields -1 and is skipped
   * together with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "displayName",
      "avatarUrl", "completedCourses", "certificates", "badges")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "username")

  /**
   * The parameterized List type carries the element class, so Moshi resolves the adapter for
   * PublicProfileCourseDto items rather than one for a raw list.
   */
  private val nullableListOfPublicProfileCourseDtoAdapter:
      JsonAdapter<List<PublicProfileCourseDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PublicProfileCourseDto::class.java), emptySet(), "completedCourses")

  private val nullableListOfPublicProfileCertificateDtoAdapter:
      JsonAdapter<List<PublicProfileCertificateDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PublicProfileCertificateDto::class.java), emptySet(), "certificates")

  private val nullableListOfPublicProfileBadgeDtoAdapter: JsonAdapter<List<PublicProfileBadgeDto>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      PublicProfileBadgeDto::class.java), emptySet(), "badges")

  /**
   * Filled by the first fromJson call that finds a key missing, then reused; volatile makes the
   * stored constructor visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<PublicProfileDto>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PublicProfileDto").append(')') }

  override fun fromJson(reader: JsonReader): PublicProfileDto {
    var username: String? = null
    var displayName: String? = null
    var avatarUrl: String? = null
    var completedCourses: List<PublicProfileCourseDto>? = null
    var certificates: List<PublicProfileCertificateDto>? = null
    var badges: List<PublicProfileBadgeDto>? = null
    // Bit n belongs to option index n: every bit starts set and each branch clears its own, so
    // after the loop the low bits still set name the absent keys.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          displayName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          completedCourses = nullableListOfPublicProfileCourseDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          certificates = nullableListOfPublicProfileCertificateDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          badges = nullableListOfPublicProfileBadgeDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has the low six bits cleared, meaning all six keys were read. A body with only
    // username and badges leaves mask0 at 0xffffffde, so the other four parameters take their null
    // defaults through reflection.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return PublicProfileDto(
        username = username,
        displayName = displayName,
        avatarUrl = avatarUrl,
        completedCourses = completedCourses,
        certificates = certificates,
        badges = badges
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PublicProfileDto> =
          this.constructorRef ?: PublicProfileDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // mask0 tells this constructor which parameters to replace with their declared defaults, and
      // the final null fills its marker parameter.
      return localConstructor.newInstance(username, displayName, avatarUrl, completedCourses,
          certificates, badges, mask0, null)
    }
  }

  /**
   * Writes all six names even for null values; whether null entries reach the output depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PublicProfileDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("displayName")
    nullableStringAdapter.toJson(writer, value_.displayName)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.name("completedCourses")
    nullableListOfPublicProfileCourseDtoAdapter.toJson(writer, value_.completedCourses)
    writer.name("certificates")
    nullableListOfPublicProfileCertificateDtoAdapter.toJson(writer, value_.certificates)
    writer.name("badges")
    nullableListOfPublicProfileBadgeDtoAdapter.toJson(writer, value_.badges)
    writer.endObject()
  }
}
