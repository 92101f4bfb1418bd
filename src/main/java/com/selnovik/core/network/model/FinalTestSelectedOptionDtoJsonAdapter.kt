/*
 * Converts FinalTestSelectedOptionDto to and from a JSON object with the keys quizId and
 * selectedOptionIds. The constructor asks the given Moshi once for a Long adapter and a List<Long>
 * adapter, and both fromJson and toJson reuse them for each field. Reading gathers each value into
 * a nullable local and builds the DTO only after the object closes, so key order in the input does
 * not matter.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FinalTestSelectedOptionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FinalTestSelectedOptionDto>() {
    /**
     * selectName maps quizId to index 0 and selectedOptionIds to index 1, and returns -1 for any
     * other key.
     */
    private val options = JsonReader.Options.of("quizId", "selectedOptionIds")

    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "quizId")
    /**
     * The element type is the boxed Long because a generic list cannot hold primitive longs.
     */
    private val listOfLongAdapter =
        moshi.adapter<List<Long>>(
            Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet(),
            "selectedOptionIds",
        )

    override fun toString() = "GeneratedJsonAdapter(FinalTestSelectedOptionDto)"

    override fun fromJson(reader: JsonReader): FinalTestSelectedOptionDto {
        var quizId: Long? = null
        var selectedOptionIds: List<Long>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last one wins. Unknown keys are
            // skipped along with their values: {"quizId":3,"x":1,"selectedOptionIds":[5,7]} yields
            // quizId 3 and [5,7].
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here instead of being treated as an absent key.
                0 ->
                    quizId =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "quizId",
                            "quizId",
                            reader,
                        )
                1 ->
                    selectedOptionIds =
                        listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "selectedOptionIds",
                            "selectedOptionIds",
                            reader,
                        )
            }
        }
        reader.endObject()

        // A key that never appeared throws a missing-property error, so both fields are required,
        // though the list may be empty.
        return FinalTestSelectedOptionDto(
            quizId = quizId ?: throw Util.missingProperty("quizId", "quizId", reader),
            selectedOptionIds =
                selectedOptionIds ?: throw Util.missingProperty(
                    "selectedOptionIds",
                    "selectedOptionIds",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FinalTestSelectedOptionDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("quizId")
        longAdapter.toJson(writer, value_.quizId)
        writer.name("selectedOptionIds")
        listOfLongAdapter.toJson(writer, value_.selectedOptionIds)
        writer.endObject()
    }
}
