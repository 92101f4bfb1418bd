/*
 * Converts UserDetailDto to and from JSON objects with Moshi, writing all fifteen properties in a
 * fixed order. fromJson collects values into locals and clears one mask bit per key it reads. When
 * every key arrived it calls the primary constructor. Otherwise it calls, by reflection, the
 * constructor that accepts a defaults mask, so unseen properties take their defaults; that
 * constructor is looked up once and cached.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@JvmSuppressWildcards
@Suppress("ArrayInDataClass", "EmptyFunctionBlock", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class UserDetailDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UserDetailDto>() {
  /**
   * The position of each name is the index selectName returns, and fromJson uses it both as the
   * when branch and as the mask bit, so reordering this list means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "firstName", "lastName",
      "fullName", "username", "avatarUrl", "email", "phone", "status", "type", "twoFactorEnabled",
      "birthDate", "gender", "refCode", "emailVerified")

  /**
   * The boxed Long type lets a JSON null become Kotlin null instead of failing as a primitive.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * One adapter serves all twelve String properties, so it carries firstName's name for each of
   * them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  /**
   * Shared by twoFactorEnabled and emailVerified; boxed so a null value stays null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "twoFactorEnabled")

  @Volatile
  private var constructorRef: Constructor<UserDetailDto>? = null


  /**
   * 35 is exactly the length of GeneratedJsonAdapter(UserDetailDto).
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("UserDetailDto").append(')') }

  /**
   * Keys may come in any order, a repeated key keeps its last value, and an explicit null sets the
   * property to null while still counting as present.
   */
  override fun fromJson(reader: JsonReader): UserDetailDto {
    var id: Long? = null
    var firstName: String? = null
    var lastName: String? = null
    var fullName: String? = null
    var username: String? = null
    var avatarUrl: String? = null
    var email: String? = null
    var phone: String? = null
    var status: String? = null
    var type: String? = null
    var twoFactorEnabled: Boolean? = null
    var birthDate: String? = null
    var gender: String? = null
    var refCode: String? = null
    var emailVerified: Boolean? = null
    // All 32 bits start set; bit n stands for option n and is cleared when that key is read, while
    // bits 15 to 31 stay set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matched index into options, or -1 for a key not in the table.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1).inv()
        }
        1 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          fullName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          phone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          twoFactorEnabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          birthDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          gender = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          refCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          emailVerified = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff8000 has only the lower 15 bits cleared, meaning every key was read. Example: JSON
    // holding only id and email clears bits 0 and 6, leaving 0xffffffbe, so it takes the else
    // branch.
    if (mask0 == 0xffff8000.toInt()) {
      return UserDetailDto(
        id = id,
        firstName = firstName,
        lastName = lastName,
        fullName = fullName,
        username = username,
        avatarUrl = avatarUrl,
        email = email,
        phone = phone,
        status = status,
        type = type,
        twoFactorEnabled = twoFactorEnabled,
        birthDate = birthDate,
        gender = gender,
        refCode = refCode,
        emailVerified = emailVerified
      )
    } else {
      // The parameter types list the fifteen properties in order, then the Int mask and Moshi's
      // marker type, matching the constructor Kotlin generates for default arguments; any change
      // to the data class's properties must be mirrored here.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UserDetailDto> = this.constructorRef ?:
          UserDetailDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set mask bits tell this constructor which parameters get their declared defaults; since
      // every default here is null, the result matches the locals either way. The trailing null
      // fills the marker slot.
      return localConstructor.newInstance(
        id,
        firstName,
        lastName,
        fullName,
        username,
        avatarUrl,
        email,
        phone,
        status,
        type,
        twoFactorEnabled,
        birthDate,
        gender,
        refCode,
        emailVerified,
        mask0,
        null
      )
    }
  }

  /**
   * A null property is written through the writer's null handling, so whether its key appears
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: UserDetailDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value.id)
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value.firstName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value.lastName)
    writer.name("fullName")
    nullableStringAdapter.toJson(writer, value.fullName)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value.username)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value.avatarUrl)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("twoFactorEnabled")
    nullableBooleanAdapter.toJson(writer, value.twoFactorEnabled)
    writer.name("birthDate")
    nullableStringAdapter.toJson(writer, value.birthDate)
    writer.name("gender")
    nullableStringAdapter.toJson(writer, value.gender)
    writer.name("refCode")
    nullableStringAdapter.toJson(writer, value.refCode)
    writer.name("emailVerified")
    nullableBooleanAdapter.toJson(writer, value.emailVerified)
    writer.endObject()
  }
}
