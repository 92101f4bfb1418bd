/*
 * Converts between JSON objects and UserSettingsDto for Moshi. Reading matches each key against a
 * fixed name list, decodes its value with one shared nullable-Boolean adapter and clears that
 * field's bit in a mask, skipping unknown keys. If every key was seen, a plain constructor call
 * builds the object; otherwise a reflective constructor that takes the mask is looked up once,
 * cached and called, so absent properties get Kotlin's parameter defaults. Writing emits all
 * fourteen names in the same order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
public class UserSettingsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UserSettingsDto>() {
  /**
   * Position in this list is the index selectName returns, which picks the when branch and the
   * mask bit (index i clears bit 1 shl i), so the order here, the branches and the bits must
   * change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("showFullName", "showEmail",
      "showPhone", "showAvatar", "showBirthdate", "showLearningProcess", "showQuizResult",
      "showBadge", "showCertificate", "notifLearningProcess", "notifNewQuiz", "notifLatestPost",
      "notifNewDeviceAccess", "notifChatPush")

  /**
   * One instance reads and writes all fourteen fields; a JSON null becomes a Kotlin null rather
   * than an error.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showFullName")

  @Volatile
  private var constructorRef: Constructor<UserSettingsDto>? = null

  /**
   * Capacity 37 is the exact result length: 21 characters of prefix, 15 of the type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserSettingsDto").append(')') }

  override fun fromJson(reader: JsonReader): UserSettingsDto {
    var showFullName: Boolean? = null
    var showEmail: Boolean? = null
    var showPhone: Boolean? = null
    var showAvatar: Boolean? = null
    var showBirthdate: Boolean? = null
    var showLearningProcess: Boolean? = null
    var showQuizResult: Boolean? = null
    var showBadge: Boolean? = null
    var showCertificate: Boolean? = null
    var notifLearningProcess: Boolean? = null
    var notifNewQuiz: Boolean? = null
    var notifLatestPost: Boolean? = null
    var notifNewDeviceAccess: Boolean? = null
    var notifChatPush: Boolean? = null
    // Starts with all bits set; each decoded key clears its own bit, so a bit still set among the
    // low 14 marks a property absent from the JSON. A key present with a null value still clears
    // its bit, so null is passed instead of the default, and a repeated key overwrites the earlier
    // value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          showFullName = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          showEmail = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          showPhone = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          showAvatar = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          showBirthdate = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          showLearningProcess = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          showQuizResult = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          showBadge = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          showCertificate = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          notifLearningProcess = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (512.inv())
        }
        10 -> {
          notifNewQuiz = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1024.inv())
        }
        11 -> {
          notifLatestPost = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (2048.inv())
        }
        12 -> {
          notifNewDeviceAccess = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (4096.inv())
        }
        13 -> {
          notifChatPush = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (8192.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value is skipped, nested objects included, so extra fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffc000 is -1 with the low 14 bits cleared, meaning every key was seen. Example: if only
    // showEmail was missing, the mask ends as 0xffffc002, bit 1 stays set and the else branch
    // runs.
    if (mask0 == 0xffffc000.toInt()) {
      return UserSettingsDto(
        showFullName = showFullName,
        showEmail = showEmail,
        showPhone = showPhone,
        showAvatar = showAvatar,
        showBirthdate = showBirthdate,
        showLearningProcess = showLearningProcess,
        showQuizResult = showQuizResult,
        showBadge = showBadge,
        showCertificate = showCertificate,
        notifLearningProcess = notifLearningProcess,
        notifNewQuiz = notifNewQuiz,
        notifLatestPost = notifLatestPost,
        notifNewDeviceAccess = notifNewDeviceAccess,
        notifChatPush = notifChatPush
      )
    } else {
      // Looks up the constructor taking the 14 values plus an Int mask and
      // Util.DEFAULT_CONSTRUCTOR_MARKER, through which Kotlin substitutes defaults for parameters
      // whose mask bit is set.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<UserSettingsDto> = this.constructorRef ?:
          UserSettingsDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { 
          this.constructorRef = it }
      // The trailing null fills the marker slot; only the mask decides which preceding values are
      // replaced.
      return localConstructor.newInstance(
          showFullName,
          showEmail,
          showPhone,
          showAvatar,
          showBirthdate,
          showLearningProcess,
          showQuizResult,
          showBadge,
          showCertificate,
          notifLearningProcess,
          notifNewQuiz,
          notifLatestPost,
          notifNewDeviceAccess,
          notifChatPush,
          mask0,
          null
      )
    }
  }

  /**
   * Null input throws, so callers that may pass null must use nullSafe(); each property, null or
   * not, is handed to the shared adapter after its name.
   */
  override fun toJson(writer: JsonWriter, value_: UserSettingsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("showFullName")
    nullableBooleanAdapter.toJson(writer, value_.showFullName)
    writer.name("showEmail")
    nullableBooleanAdapter.toJson(writer, value_.showEmail)
    writer.name("showPhone")
    nullableBooleanAdapter.toJson(writer, value_.showPhone)
    writer.name("showAvatar")
    nullableBooleanAdapter.toJson(writer, value_.showAvatar)
    writer.name("showBirthdate")
    nullableBooleanAdapter.toJson(writer, value_.showBirthdate)
    writer.name("showLearningProcess")
    nullableBooleanAdapter.toJson(writer, value_.showLearningProcess)
    writer.name("showQuizResult")
    nullableBooleanAdapter.toJson(writer, value_.showQuizResult)
    writer.name("showBadge")
    nullableBooleanAdapter.toJson(writer, value_.showBadge)
    writer.name("showCertificate")
    nullableBooleanAdapter.toJson(writer, value_.showCertificate)
    writer.name("notifLearningProcess")
    nullableBooleanAdapter.toJson(writer, value_.notifLearningProcess)
    writer.name("notifNewQuiz")
    nullableBooleanAdapter.toJson(writer, value_.notifNewQuiz)
    writer.name("notifLatestPost")
    nullableBooleanAdapter.toJson(writer, value_.notifLatestPost)
    writer.name("notifNewDeviceAccess")
    nullableBooleanAdapter.toJson(writer, value_.notifNewDeviceAccess)
    writer.name("notifChatPush")
    nullableBooleanAdapter.toJson(writer, value_.notifChatPush)
    writer.endObject()
  }
}
