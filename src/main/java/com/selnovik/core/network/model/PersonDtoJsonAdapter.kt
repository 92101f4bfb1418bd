/*
 * Converts PersonDto to and from JSON objects with Moshi, using a primitive long adapter for id
 * and one nullable string adapter shared by the three string fields. fromJson accepts names in any
 * order, tracks in a bit mask which optional fields appeared, and then calls either the primary
 * constructor or, when one was absent, the cached Kotlin default-arguments constructor. toJson
 * writes all four fields in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON-адаптер для [PersonDto].
 *
 * ### Особенности
 * - `id` — обязательное поле; при отсутствии или `null` выбрасывается исключение.
 * - `username`, `displayName`, `avatarUrl` — опциональные поля, могут быть `null`.
 * - Используется библиотека **Moshi**.
 */
@Suppress("NAME_SHADOWING")
class PersonDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonDto>() {

    /**
     * Positions here are the when branches in fromJson (0 id, 1 username, 2 displayName, 3
     * avatarUrl), so reordering this list changes which field each branch fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "username",
        "displayName",
        "avatarUrl"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "username"
    )

    /**
     * Looked up on the first read that lacks an optional field and reused after that; volatile so
     * other threads see the cached constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PersonDto>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PersonDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PersonDto {
        var id: Long? = null
        var username: String? = null
        var displayName: String? = null
        var avatarUrl: String? = null
        // Starts with all bits set, and a set bit tells the default-arguments constructor to use
        // that parameter's default; reading username, displayName or avatarUrl clears bit 1, 2 or
        // 3.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index_ = reader.selectName(options)
            when (index_) {
                -1 -> {
                    // Unknown keys are skipped together with their values, and a repeated known
                    // key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val idNonNull = longAdapter.fromJson(reader)
                    // An explicit JSON null for id fails here, while a missing id fails after
                    // endObject at the missingProperty check.
                    if (idNonNull == null) throw Util.unexpectedNull(
                        "id", "id", reader
                    )
                    id = idNonNull
                }
                1 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    displayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -15 is -1 with bits 1 to 3 cleared, so every optional field appeared; for example, a
        // body with only id and username leaves -3, which takes the else branch and gives
        // displayName and avatarUrl their defaults.
        if (mask0 == -15) {
            val idNonNull = id ?: throw Util.missingProperty("id", "id", reader)
            return PersonDto(
                id = idNonNull,
                username = username,
                displayName = displayName,
                avatarUrl = avatarUrl
            )
        } else {
            val localConstructor = constructorRef ?:
                    PersonDto::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType, String::class.java, String::class.java,
                            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            val idNonNull = id ?: throw Util.missingProperty("id", "id", reader)
            return localConstructor.newInstance(
                idNonNull,
                username,
                displayName,
                avatarUrl,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PersonDto?) {
        if (value_ == null) {
            // Null input is rejected; null string fields are still passed to the writer, which
            // drops them unless serializeNulls is on.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.endObject()
    }
}
