/*
 * Converts CategoryNodeDto to and from a JSON object with Moshi, children list included, so a
 * whole category tree is read or written in one call. fromJson maps each key to an index through
 * options and reads the value with a Long, String or list sub-adapter. It clears one mask bit per
 * key seen, and the mask then selects the primary constructor or a cached reflective defaults
 * constructor. toJson writes the five names in a fixed order with the same sub-adapters.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryNodeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CategoryNodeDto>() {
    /**
     * Index order must match the when branches: id 0, name 1, slug 2, type 3, children 4, each
     * clearing bit 1 shl index.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "slug",
            "type",
            "children",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "id",
        )

    /**
     * Shared by name, slug and type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    /**
     * Built for List<CategoryNodeDto>, so each element goes back to the adapter Moshi supplies for
     * CategoryNodeDto, and the nesting depth in the JSON sets the recursion depth.
     */
    private val nullableListOfCategoryNodeDtoAdapter: JsonAdapter<List<CategoryNodeDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CategoryNodeDto::class.java,
            ),
            emptySet(),
            "children",
        )

    @Volatile
    private var constructorRef: Constructor<CategoryNodeDto>? = null

    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("CategoryNodeDto").append(')')
        }

    override fun fromJson(reader: JsonReader): CategoryNodeDto {
        var id: Long? = null
        var name: String? = null
        var slug: String? = null
        var type: String? = null
        var children: List<CategoryNodeDto>? = null
        // Every bit starts set. Example: a node with only id and name gives -1 and ~1 and ~2 = -4,
        // leaving bits 2 to 4 set, so slug, type and children fall back to their null defaults.
        // Repeated keys overwrite earlier values.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    children = nullableListOfCategoryNodeDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor; otherwise let the
        // synthetic defaults constructor fill in the missing ones from the bit mask.
        if (mask0 == -32) {
            // -32 is -1 with the low five bits cleared: every key was present, even if some held
            // null.
            return CategoryNodeDto(
                id = id,
                name = name,
                slug = slug,
                type = type,
                children = children,
            )
        } else {
            // Parameter types must line up with the defaults constructor: the boxed Long for
            // Long?, List without its element type, then the int mask and the marker type, which
            // is passed null below. The lookup happens on the first node with a missing key and is
            // cached in the volatile field.
            val localConstructor: Constructor<CategoryNodeDto> =
                constructorRef ?: CategoryNodeDto::class.java
                    .getDeclaredConstructor(
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        Integer::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                id,
                name,
                slug,
                type,
                children,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CategoryNodeDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Children are written through the list adapter, so a node's subtree is serialized
        // recursively. Null fields are emitted or dropped according to the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("children")
        nullableListOfCategoryNodeDtoAdapter.toJson(writer, value_.children)
        writer.endObject()
    }
}
