/*
 * Converts PublishedPostPageDto to and from JSON with Moshi, using delegate adapters that are
 * built once per instance. fromJson records which of the five keys it saw in a bit mask. When all
 * five are present it calls the primary constructor directly. Otherwise it looks up the Kotlin
 * defaults constructor by reflection, caches it, and passes the mask so that absent parameters
 * take their declared defaults. toJson writes every property in one fixed key order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublishedPostPageDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PublishedPostPageDto>() {
    /**
     * This is filled on the first read that lacks a key. Concurrent first reads may each look it
     * up, and either stored value works.
     */
    @Volatile
    private var constructorRef: Constructor<PublishedPostPageDto>? = null

    /**
     * The position of each name here is the index that selectName returns and sets the field's
     * mask bit, from pageNumber as bit 0 to data as bit 4.
     */
    private val options = JsonReader.Options.of("pageNumber", "pageSize", "totalPages", "totalElements", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pageNumber")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "totalPages")
    private val listOfPublishedPostDtoAdapter: JsonAdapter<List<PublishedPostDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PublishedPostDto::class.java), emptySet(), "data"
    )

    override fun toString(): String = "GeneratedJsonAdapter(PublishedPostPageDto)"

    override fun fromJson(reader: JsonReader): PublishedPostPageDto {
        // The primitive locals start at zero, not null, because the reflective path unboxes them
        // into int and long parameters. When the key is missing, the mask bit makes the
        // constructor ignore this placeholder.
        var pageNumber: Int? = 0
        var pageSize: Int? = 0
        var totalPages: Long? = 0L
        var totalElements: Long? = 0L
        var data: List<PublishedPostDto>? = null
        // With all bits set, every field counts as missing, and each key that is read clears its
        // own bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    pageNumber = intAdapter.fromJson(reader)
                    // An explicit JSON null throws a JsonDataException that names the field, while
                    // a missing key only falls back to the default.
                    if (pageNumber == null) throw Util.unexpectedNull("pageNumber", "pageNumber", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    pageSize = intAdapter.fromJson(reader)
                    if (pageSize == null) throw Util.unexpectedNull("pageSize", "pageSize", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    totalPages = longAdapter.fromJson(reader)
                    if (totalPages == null) throw Util.unexpectedNull("totalPages", "totalPages", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    totalElements = longAdapter.fromJson(reader)
                    if (totalElements == null) throw Util.unexpectedNull("totalElements", "totalElements", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    data = listOfPublishedPostDtoAdapter.fromJson(reader)
                    if (data == null) throw Util.unexpectedNull("data_", "data", reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 to 4 of -1 gives -32, so this holds only when every key was seen. A
        // repeated key simply overwrites the earlier value.
        if (mask0 == -32) {
            return PublishedPostPageDto(
                pageNumber!!, pageSize!!, totalPages!!, totalElements!!, data as List<PublishedPostDto>
            )
        }
        // Some fields were missing: use the synthetic defaults constructor with the presence mask
        val localConstructor: Constructor<PublishedPostPageDto> = this.constructorRef
            ?: PublishedPostPageDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For example, a body without totalElements clears bits 0, 1, 2 and 4, which leaves -24
        // with bit 3 still set, so totalElements takes its default instead of the placeholder 0L.
        // The trailing null fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            pageNumber,
            pageSize,
            totalPages,
            totalElements,
            data,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PublishedPostPageDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pageNumber")
        intAdapter.toJson(writer, value_.pageNumber)
        writer.name("pageSize")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("totalPages")
        longAdapter.toJson(writer, value_.totalPages)
        writer.name("totalElements")
        longAdapter.toJson(writer, value_.totalElements)
        writer.name("data")
        listOfPublishedPostDtoAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
