/*
 * Converts InterviewMetadataDto to and from JSON objects with Moshi. The init block builds the key
 * table and two shared adapters: one for the three choice lists and one for the four integers.
 * fromJson walks the object's keys, skips unknown ones, stores each known value and clears that
 * field's bit in a mask. If all seven keys appeared it calls the plain constructor; otherwise it
 * calls the reflectively found, cached defaults constructor with the mask. toJson writes the seven
 * fields in declaration order and throws on a null DTO.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// @formatter:off

@Suppress("REDUNDANT_VISIBILITY_MODIFIER","DEPRECATION","UNUSED_ANONYMOUS_PARAMETER","LocalVariableName","PropertyName","RedundantExplicitType","PrivatePropertyName", "ClassName",)
public class InterviewMetadataDtoJsonAdapter(moshi: Moshi) : JsonAdapter<InterviewMetadataDto>() {
    /**
     * Filled in the init block; the name order sets the index selectName returns, matching
     * branches 0 to 6 in fromJson.
     */
    private val options: JsonReader.Options

    /**
     * A single list adapter serves topics, levels and difficulties, since all three share the
     * element type InterviewChoiceDto.
     */
    private val nullableListOfInterviewChoiceDtoAdapter: JsonAdapter<List<InterviewChoiceDto>?>

    /**
     * A single boxed Int adapter serves all four numeric fields, so a JSON null reads as null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?>

    init {
        this.options = JsonReader.Options.of("topics",
                "levels",
                "difficulties",
                "maxTopics",
                "freeQuestionCount",
                "paidQuestionCount",
                "defaultDurationMinutes")
        // Types.newParameterizedType builds the List<InterviewChoiceDto> type at runtime, because
        // List::class.java alone carries no element type.
        this.nullableListOfInterviewChoiceDtoAdapter = moshi.adapter<List<InterviewChoiceDto>?>(Types.newParameterizedType(List::class.java, InterviewChoiceDto::class.java), emptySet(), "topics")
        this.nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "maxTopics")
    }

    public override fun toString(): String = "GeneratedJsonAdapter("+ "InterviewMetadataDto" +")"

    /**
     * Shared across calls and threads; a race can cause two lookups, but either cached constructor
     * serves.
     */
    @Volatile
    private var constructorRef: Constructor<InterviewMetadataDto>? = null

    public override fun fromJson(reader: JsonReader): InterviewMetadataDto {
        var topics: List<InterviewChoiceDto>? = null
        var levels: List<InterviewChoiceDto>? = null
        var difficulties: List<InterviewChoiceDto>? = null
        var maxTopics: Int? = null
        var freeQuestionCount: Int? = null
        var paidQuestionCount: Int? = null
        var defaultDurationMinutes: Int? = null
        // Bits still set in mask0 mark parameters to leave at their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options. Its name and whole value, including
            // nested arrays or objects, are skipped so the reader stays aligned.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // topics
                    val _v = nullableListOfInterviewChoiceDtoAdapter.fromJson(reader)

                    topics = _v
                    // Each branch clears one bit: topics clears bit 0 (0xFFFFFFFE), up to
                    // defaultDurationMinutes, which clears bit 6 (0xFFFFFFBF). An explicit JSON
                    // null still clears its bit.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    // levels
                    val _v = nullableListOfInterviewChoiceDtoAdapter.fromJson(reader)

                    levels = _v
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    // difficulties
                    val _v = nullableListOfInterviewChoiceDtoAdapter.fromJson(reader)

                    difficulties = _v
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    // maxTopics
                    val _v = nullableIntAdapter.fromJson(reader)

                    maxTopics = _v
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    // freeQuestionCount
                    val _v = nullableIntAdapter.fromJson(reader)

                    freeQuestionCount = _v
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    // paidQuestionCount
                    val _v = nullableIntAdapter.fromJson(reader)

                    paidQuestionCount = _v
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    // defaultDurationMinutes
                    val _v = nullableIntAdapter.fromJson(reader)

                    defaultDurationMinutes = _v
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
            }
        }
        reader.endObject()

         // 0xFFFFFF80 is -1 with the low seven bits cleared, reached only when all seven keys
         // appeared. For example, JSON holding only topics and maxTopics leaves mask0 at
         // 0xFFFFFFF6, so the reflective path runs with bits 1, 2, 4, 5 and 6 still set.
         if (mask0 == 0xFFFFFF80.toInt()) {
            // All parameters with defaults were read
            return InterviewMetadataDto(
            topics = topics,
            levels = levels,
            difficulties = difficulties,
            maxTopics = maxTopics,
            freeQuestionCount = freeQuestionCount,
            paidQuestionCount = paidQuestionCount,
            defaultDurationMinutes = defaultDurationMinutes
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructorRef = this.constructorRef
                    ?: InterviewMetadataDto::class.java.getDeclaredConstructor(List::class.java, List::class.java, List::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter list: the seven field values, then
            // mask0, whose set bits select defaults, then null for the marker. A missing key and
            // an explicit null both end as null, because every default is null.
            return localConstructorRef.newInstance(
            topics,
                    levels,
                    difficulties,
                    maxTopics,
                    freeQuestionCount,
                    paidQuestionCount,
                    defaultDurationMinutes,
                    mask0,
                    null
            )
        }
    }

    /**
     * A null DTO throws rather than writing JSON null; wrap the adapter with nullSafe to accept
     * nulls.
     */
    public override fun toJson(writer: JsonWriter, value_: InterviewMetadataDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written in declaration order. List elements are written through the
        // InterviewChoiceDto adapter that Moshi supplied, and null values follow the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("topics")
        nullableListOfInterviewChoiceDtoAdapter.toJson(writer, value_.topics)

        writer.name("levels")
        nullableListOfInterviewChoiceDtoAdapter.toJson(writer, value_.levels)

        writer.name("difficulties")
        nullableListOfInterviewChoiceDtoAdapter.toJson(writer, value_.difficulties)

        writer.name("maxTopics")
        nullableIntAdapter.toJson(writer, value_.maxTopics)

        writer.name("freeQuestionCount")
        nullableIntAdapter.toJson(writer, value_.freeQuestionCount)

        writer.name("paidQuestionCount")
        nullableIntAdapter.toJson(writer, value_.paidQuestionCount)

        writer.name("defaultDurationMinutes")
        nullableIntAdapter.toJson(writer, value_.defaultDurationMinutes)

        writer.endObject()
    }
}
