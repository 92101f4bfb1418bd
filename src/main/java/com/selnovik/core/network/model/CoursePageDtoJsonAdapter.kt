/*
 * Converts between JSON objects and CoursePageDto using Moshi adapters for the int, long and
 * course-list fields. fromJson matches names against a fixed options table and records in a
 * bitmask which of the five fields appeared. When all five appeared it calls the primary
 * constructor. Otherwise it uses a cached reflective constructor that lets the class's defaults
 * fill the absent fields. toJson writes every field in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CoursePageDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CoursePageDto>() {
    /**
     * Option indices 0 to 4 match the when branches in fromJson and the bits cleared in mask0, so
     * reordering these names changes which field each value and bit belongs to.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pageNumber",
        "pageSize", "totalPages", "totalElements", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "pageNumber")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "totalPages")

    private val listOfCourseDtoAdapter: JsonAdapter<List<CourseDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CourseDto::class.java),
            emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<CoursePageDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"CoursePageDto"})"

    override fun fromJson(reader: JsonReader): CoursePageDto {
        var pageNumber: Int? = 0
        var pageSize: Int? = 0
        var totalPages: Long? = 0L
        var totalElements: Long? = 0L
        var data: List<CourseDto>? = null
        // All bits start set, and each field read clears its own bit, from pageNumber at bit 0 to
        // data at bit 4. A set bit marks a field absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of being accepted, because the field is
                    // non-null. A repeated key overwrites the earlier value.
                    pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
                            "pageNumber", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
                            "pageSize", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    totalPages = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages",
                            "totalPages", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    totalElements = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalElements",
                            "totalElements", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    data = listOfCourseDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                            "data", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // With all five fields present, bits 0 to 4 are cleared and 0xffffffe0 remains, so the
        // plain constructor runs and the !! checks cannot fail.
        if (mask0 == 0xffffffe0.toInt()) {
            return CoursePageDto(
                pageNumber!!,
                pageSize!!,
                totalPages!!,
                totalElements!!,
                data!!
            )
        }
        // Missing fields reach this point. For example, with no "data" key only bits 0 to 3 are
        // cleared, giving 0xfffffff0, and Kotlin's mask-taking constructor uses data's declared
        // default instead of the null passed. The trailing null fills the marker parameter.
        val localConstructor: Constructor<CoursePageDto> = this.constructorRef ?:
        CoursePageDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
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

    override fun toJson(writer: JsonWriter, value_: CoursePageDto?) {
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
        listOfCourseDtoAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
