/*
 * Converts InterviewChoiceDto to and from JSON, reading five optional keys and skipping unknown
 * ones. Nested subgroups go through a list adapter that Moshi resolves for this same type, so a
 * tree of choices is handled recursively to any depth. A bit mask tracks which keys were seen.
 * When any key is absent, the cached default-arguments constructor fills it in, which for this
 * class gives null, the same result as an explicit JSON null.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InterviewChoiceDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InterviewChoiceDto>() {
  /**
   * The index selectName returns is a name's position here, and that index also fixes which mask
   * bit fromJson clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("slug", "name", "questionCount",
      "code", "subgroups")

  /**
   * One adapter serves slug, name and code, since all three are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "slug")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "questionCount")

  private val nullableListOfInterviewChoiceDtoAdapter: JsonAdapter<List<InterviewChoiceDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, InterviewChoiceDto::class.java),
      emptySet(), "subgroups")

  /**
   * Filled on first use. Concurrent first calls may each do the lookup, but each stores an
   * equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<InterviewChoiceDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InterviewChoiceDto").append(')') }

  override fun fromJson(reader: JsonReader): InterviewChoiceDto {
    var slug: String? = null
    var name: String? = null
    var questionCount: Long? = null
    var code: String? = null
    var subgroups: List<InterviewChoiceDto>? = null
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
          slug = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          questionCount = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          subgroups = nullableListOfInterviewChoiceDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has exactly the low five bits cleared, so this branch runs only when every key
    // appeared. For {"slug":"a","name":"b"} the mask ends as 0xfffffffc, bits 2 to 4 stay set, and
    // questionCount, code and subgroups take their null defaults.
    return if (mask0 == 0xffffffe0.toInt()) {
      InterviewChoiceDto(
        slug = slug,
        name = name,
        questionCount = questionCount,
        code = code,
        subgroups = subgroups
      )
    } else {
      val localConstructor: Constructor<InterviewChoiceDto> = this.constructorRef ?:
          InterviewChoiceDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Long::class.javaObjectType, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
        slug,
        name,
        questionCount,
        code,
        subgroups,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InterviewChoiceDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value_.slug)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("questionCount")
    nullableLongAdapter.toJson(writer, value_.questionCount)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("subgroups")
    nullableListOfInterviewChoiceDtoAdapter.toJson(writer, value_.subgroups)
    writer.endObject()
  }
}
