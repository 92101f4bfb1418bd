/*
 * Converts EnrolledCourseInfoDto to and from JSON with Moshi, in the same way as the enrollment
 * adapter. Each name selects a branch, and each read clears one mask bit. A missing key routes
 * construction through the reflective default-argument constructor.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnrolledCourseInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EnrolledCourseInfoDto>() {
    /**
     * Positions 0 to 3 here map to the when branches and to mask bits 1, 2, 4 and 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "slug", "thumbnailUrl",
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "id",
    )
    /**
     * Shared by title, slug and thumbnailUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title",
    )

    /**
     * Filled lazily on the first partial object; a racing duplicate lookup stores an equivalent
     * Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<EnrolledCourseInfoDto>? = null

    /**
     * 43 = 21 characters of GeneratedJsonAdapter( + 21 of the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("EnrolledCourseInfoDto").append(')')
    }

    override fun fromJson(reader: JsonReader): EnrolledCourseInfoDto {
        var id: Long? = null
        var title: String? = null
        var slug: String? = null
        var thumbnailUrl: String? = null
        // Starts with bits 0 to 3 set, meaning all absent. An object with only title and slug ends
        // at -1 and not 2 and not 4, which is -7 rather than the -16 of a full read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unmatched names and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    thumbnailUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // Every property was read; otherwise the synthetic constructor fills in defaults for missing ones.
        if (mask0 == -16) {
            return EnrolledCourseInfoDto(id, title, slug, thumbnailUrl)
        }
        // With -7 the constructor defaults id and thumbnailUrl to null while using the read title
        // and slug.
        var constructor = this.constructorRef
        if (constructor == null) {
            constructor = EnrolledCourseInfoDto::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            this.constructorRef = constructor
        }
        return constructor.newInstance(id, title, slug, thumbnailUrl, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: EnrolledCourseInfoDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // Every key is written on each call, even when the property is null.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)

        writer.name("thumbnailUrl")
        nullableStringAdapter.toJson(writer, value_.thumbnailUrl)

        writer.endObject()
    }
}
