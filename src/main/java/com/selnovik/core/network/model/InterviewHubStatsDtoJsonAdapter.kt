/*
 * Converts InterviewHubStatsDto to and from JSON objects with Moshi. At construction it gets a
 * Double adapter and a String adapter from the Moshi instance and hands each field's value to one
 * of them. Reading matches keys against a fixed name table, skips unknown keys and records in a
 * bit mask which fields appeared. When both appear, the plain constructor builds the object;
 * otherwise the Kotlin defaults constructor is found by reflection, cached, and given the mask.
 * Writing emits both fields in a fixed order and rejects a null DTO.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

// @formatter:off

@Suppress("REDUNDANT_VISIBILITY_MODIFIER","DEPRECATION","UNUSED_ANONYMOUS_PARAMETER","LocalVariableName","PropertyName","RedundantExplicitType","PrivatePropertyName", "ClassName",)
public class InterviewHubStatsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<InterviewHubStatsDto>() {
    public override fun toString(): String = "GeneratedJsonAdapter("+ "InterviewHubStatsDto" +")"

    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson: 0 for bestScore, 1 for lastAttempt.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bestScore",
                "lastAttempt")

    /**
     * The boxed Double type gives a null-tolerant adapter, so a JSON null reads as null rather
     * than failing as a primitive.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "bestScore")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "lastAttempt")

    /**
     * Cached defaults constructor, volatile so a lookup made on one thread is seen by others. Two
     * threads may both perform the lookup, and either result serves.
     */
    @Volatile
    private var constructorRef: Constructor<InterviewHubStatsDto>? = null

    public override
            fun fromJson(reader: JsonReader): InterviewHubStatsDto? {
        var bestScore: Double? = null
        var lastAttempt: String? = null
        // Bits still set in mask0 mark parameters to leave at their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // bestScore
                    val _v = nullableDoubleAdapter.fromJson(reader)

                    bestScore = _v
                    // The bit is cleared even when the value was JSON null, so an explicit null
                    // counts as present; only a missing key keeps its bit set.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    // lastAttempt
                    val _v = nullableStringAdapter.fromJson(reader)

                    lastAttempt = _v
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()

         // Starting from -1 and clearing bits 0 and 1 gives 0xFFFFFFFC, which equals
         // 0x00000003.inv(). Any missing key leaves a bit set and sends control to the reflective
         // path.
         if (mask0 == 0x00000003.inv()) {
            // All parameters with defaults were read
            return InterviewHubStatsDto(
            bestScore = bestScore,
            lastAttempt = lastAttempt
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = this.constructorRef
                    ?: InterviewHubStatsDto::class.java.getDeclaredConstructor(Double::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The defaults constructor substitutes the declared default for each parameter whose
            // mask bit is set. Here every default is null, so both paths yield the same field
            // values. The trailing null fills the marker parameter.
            val dto = localConstructorRef.newInstance(
            /* bestScore= */ bestScore,
                    /* lastAttempt= */ lastAttempt,
                    /* mask= */ mask0,
                    /* constructorMarker= */ null
            )

            return dto
        }
    }

    public override
            fun toJson(writer: JsonWriter, value_: InterviewHubStatsDto?) {
        // A null DTO throws instead of writing JSON null; callers that need null output wrap this
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are always written; whether a null value still appears in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("bestScore")
        nullableDoubleAdapter.toJson(writer, value_.bestScore)

        writer.name("lastAttempt")
        nullableStringAdapter.toJson(writer, value_.lastAttempt)

        writer.endObject()
    }
}
