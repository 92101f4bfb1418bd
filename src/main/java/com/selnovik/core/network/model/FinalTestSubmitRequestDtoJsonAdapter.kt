/*
 * Converts FinalTestSubmitRequestDto to and from a JSON object with the keys courseId, questionIds
 * and selectedOptions. The courseId and questionIds fields use Long and List<Long> adapters taken
 * from the given Moshi at construction. selectedOptions goes through a list adapter that delegates
 * each element to Moshi's adapter for FinalTestSelectedOptionDto. fromJson collects the three
 * values in any key order and builds the request once the object ends, and toJson writes them back
 * in a fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FinalTestSubmitRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinalTestSubmitRequestDto>() {
    private val options = JsonReader.Options.of("courseId", "questionIds", "selectedOptions")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "courseId")
    private val listOfLongAdapter =
        moshi.adapter<List<Long>>(
            Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet(),
            "questionIds",
        )
    /**
     * Each list element is read and written by whatever adapter this Moshi instance supplies for
     * FinalTestSelectedOptionDto.
     */
    private val listOfFinalTestSelectedOptionDtoAdapter =
        moshi.adapter<List<FinalTestSelectedOptionDto>>(
            Types.newParameterizedType(List::class.java, FinalTestSelectedOptionDto::class.java),
            emptySet(),
            "selectedOptions",
        )

    override fun toString() = "GeneratedJsonAdapter(FinalTestSubmitRequestDto)"

    override fun fromJson(reader: JsonReader): FinalTestSubmitRequestDto {
        var courseId: Long? = null
        var questionIds: List<Long>? = null
        var selectedOptions: List<FinalTestSelectedOptionDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys map to index 0 for courseId, 1 for questionIds and 2 for selectedOptions. An
            // unrecognized key gives -1, and both its name and its value are skipped so the reader
            // stays aligned on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    courseId =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "courseId",
                            "courseId",
                            reader,
                        )
                1 ->
                    questionIds =
                        listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "questionIds",
                            "questionIds",
                            reader,
                        )
                // An empty array is accepted as an empty list; only a JSON null throws.
                2 ->
                    selectedOptions =
                        listOfFinalTestSelectedOptionDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "selectedOptions",
                            "selectedOptions",
                            reader,
                        )
            }
        }
        reader.endObject()

        // Missing keys are reported only here, after endObject. courseId is checked first, so an
        // object that lacks all three keys reports courseId.
        return FinalTestSubmitRequestDto(
            courseId = courseId ?: throw Util.missingProperty("courseId", "courseId", reader),
            questionIds = questionIds ?: throw Util.missingProperty("questionIds", "questionIds", reader),
            selectedOptions = selectedOptions ?: throw Util.missingProperty(
                "selectedOptions",
                "selectedOptions",
                reader,
            ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FinalTestSubmitRequestDto?,
    ) {
        // A null request is rejected, so callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in declaration order, whatever order they were read in.
        writer.beginObject()
        writer.name("courseId")
        longAdapter.toJson(writer, value_.courseId)
        writer.name("questionIds")
        listOfLongAdapter.toJson(writer, value_.questionIds)
        writer.name("selectedOptions")
        listOfFinalTestSelectedOptionDtoAdapter.toJson(writer, value_.selectedOptions)
        writer.endObject()
    }
}
