/*
 * Reads and writes PostCategoryDto with Moshi, using a nullable long adapter for id and one shared
 * nullable string adapter for name and slug. fromJson clears a mask bit for each field it meets,
 * then uses the primary constructor if all three appeared or the cached Kotlin default-arguments
 * constructor otherwise. No field is required, so an empty object yields all defaults.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON-адаптер для [PostCategoryDto].
 *
 * Обеспечивает сериализацию и десериализацию модели категории записи:
 *
 * | Поле     | Тип     | Описание                                                     |
 * |----------|---------|--------------------------------------------------------------|
 * | `id`     | Long?   | Идентификатор категории (может быть `null`)                   |
 * | `name`   | String? | Название категории                                             |
 * | `slug`   | String? | URL-friendly имя категории                                     |
 *
 * Пример JSON:
 * ```json
 * {
 *   "id": 5,
 *   "name": "Новости",
 *   "slug": "news"
 * }
 * ```
 *
 * Все поля необязательны; отсутствующие поля получают значения по умолчанию.
 */
@Suppress("NAME_SHADOWING")
class PostCategoryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostCategoryDto>() {

    /**
     * Positions map to the when branches in fromJson: 0 id, 1 name, 2 slug.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "slug"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    /**
     * Resolved on the first read missing any field and then reused; volatile so the cached value
     * is visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<PostCategoryDto>? = null

    /**
     * Capacity 37 is the length of the resulting text for PostCategoryDto.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PostCategoryDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PostCategoryDto {
        var id: Long? = null
        var name: String? = null
        var slug: String? = null
        // Bits 0, 1 and 2 stand for id, name and slug; a bit still set after the loop makes that
        // parameter take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index_ = reader.selectName(options)
            when (index_) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null id is accepted here and clears its bit just like a present
                    // value.
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so all three fields appeared; for example,
        // {"name":"x"} leaves -3, and the default-arguments constructor fills id and slug.
        if (mask0 == -8) {
            return PostCategoryDto(
                id = id,
                name = name,
                slug = slug
            )
        } else {
            val localConstructor = constructorRef ?:
                    PostCategoryDto::class.java.getDeclaredConstructor(
                            Long::class.javaObjectType, String::class.java,
                            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            return localConstructor.newInstance(
                id,
                name,
                slug,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostCategoryDto?) {
        // Null input is rejected outright; all three names are written even when their values are
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }
}
