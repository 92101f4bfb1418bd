/*
 * Converts SignUpRequest to and from JSON, with seven required non-null string fields and two
 * optional nullable ones, referralCode and turnstileToken. fromJson reads keys in any order into
 * locals and records in mask0 which optional keys appeared. It then builds the object through the
 * primary constructor when both optional keys were present. Otherwise it uses the Kotlin defaults
 * constructor, found by reflection, so that absent fields take their declared defaults. That
 * constructor is looked up once and cached in constructorRef. toJson writes all nine fields in
 * declaration order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SignUpRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SignUpRequest>() {
  /**
   * Cached defaults constructor; it is volatile so a value stored by one thread is seen by others,
   * and a concurrent first lookup only repeats the same reflection.
   */
  @Volatile
  private var constructorRef: Constructor<SignUpRequest>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName",
      "username", "email", "phone", "password", "confirmPassword", "referralCode", "turnstileToken")

  /**
   * Shared by the seven required fields; the read loop rejects their nulls itself.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * Used for both optional fields, so a JSON null is accepted and stored as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "referralCode")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SignUpRequest").append(')') }

  public override fun fromJson(reader: JsonReader): SignUpRequest {
    var firstName: String? = null
    var lastName: String? = null
    var username: String? = null
    var email: String? = null
    var phone: String? = null
    var password: String? = null
    var confirmPassword: String? = null
    var referralCode: String? = null
    var turnstileToken: String? = null
    // All bits start set. Bit 7 (0x80) is cleared when referralCode is read and bit 8 (0x100) when
    // turnstileToken is read, matching their parameter positions.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // The indices follow the order of names in options, which is also the constructor's
      // parameter order.
      when (reader.selectName(options)) {
        0 -> {
            firstName = stringAdapter.fromJson(reader)
            if (firstName == null) {
              throw Util.unexpectedNull("firstName", "firstName", reader)
            }
        }
        1 -> {
            lastName = stringAdapter.fromJson(reader)
            if (lastName == null) {
              throw Util.unexpectedNull("lastName", "lastName", reader)
            }
        }
        2 -> {
            username = stringAdapter.fromJson(reader)
            if (username == null) {
              throw Util.unexpectedNull("username", "username", reader)
            }
        }
        3 -> {
            email = stringAdapter.fromJson(reader)
            if (email == null) {
              throw Util.unexpectedNull("email", "email", reader)
            }
        }
        4 -> {
            phone = stringAdapter.fromJson(reader)
            if (phone == null) {
              throw Util.unexpectedNull("phone", "phone", reader)
            }
        }
        5 -> {
            password = stringAdapter.fromJson(reader)
            if (password == null) {
              throw Util.unexpectedNull("password", "password", reader)
            }
        }
        6 -> {
            confirmPassword = stringAdapter.fromJson(reader)
            if (confirmPassword == null) {
              throw Util.unexpectedNull("confirmPassword", "confirmPassword", reader)
            }
        }
        7 -> {
            referralCode = nullableStringAdapter.fromJson(reader)
            // The bit is cleared even when the value read is JSON null, so an explicit null is
            // passed on as given instead of falling back to the default.
            mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
            turnstileToken = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Missing required keys are detected only below, after the whole object has been consumed.
    reader.endObject()
    // Example: if only referralCode is present, mask0 stays at 0xFFFFFF7F and fails this test, so
    // the reflective path runs with bit 8 still set and turnstileToken gets its default.
    if (mask0 == 0xFFFFFE7F.toInt()) {
      // Both defaulted parameters were present, so the primary constructor can be called directly.
      return SignUpRequest(
          firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
          lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
          username = username ?: throw Util.missingProperty("username", "username", reader),
          email = email ?: throw Util.missingProperty("email", "email", reader),
          phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader),
          confirmPassword = confirmPassword ?:
              throw Util.missingProperty("confirmPassword", "confirmPassword", reader),
          referralCode = referralCode,
          turnstileToken = turnstileToken
      )
    }
    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<SignUpRequest> = this.constructorRef ?:
        SignUpRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments are the nine values, then mask0, whose set bits tell the constructor which
    // parameters take their defaults, then a null marker that only makes its signature distinct.
    return localConstructor.newInstance(
        firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        username ?: throw Util.missingProperty("username", "username", reader),
        email ?: throw Util.missingProperty("email", "email", reader),
        phone ?: throw Util.missingProperty("phone", "phone", reader),
        password ?: throw Util.missingProperty("password", "password", reader),
        confirmPassword ?: throw Util.missingProperty("confirmPassword", "confirmPassword", reader),
        referralCode,
        turnstileToken,
        mask0,
        null
    )
  }

  /**
   * Both optional fields are written even when null; the nullable adapter emits a JSON null, and
   * whether that pair then appears depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: SignUpRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("confirmPassword")
    stringAdapter.toJson(writer, value_.confirmPassword)
    writer.name("referralCode")
    nullableStringAdapter.toJson(writer, value_.referralCode)
    writer.name("turnstileToken")
    nullableStringAdapter.toJson(writer, value_.turnstileToken)
    writer.endObject()
  }
}
