/*
 * Converts CourseDto to and from JSON objects with Moshi, using the thirty keys in options in one
 * fixed order. Reading matches each key by its index, hands the value to a shared adapter for its
 * type, and clears that key's bit in a mask. Unknown keys are skipped. When every key appeared,
 * the object is built with the ordinary constructor; otherwise it goes through Kotlin's synthetic
 * defaults constructor, which is looked up by reflection once and then cached. Writing emits every
 * property in the same order as options, through the same delegate adapters.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Built from a Moshi instance, so the delegate adapters below resolve through it, including
 * whatever adapters it provides for CourseCategoryDto and TopicDto.
 */
class CourseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CourseDto>() {

    /**
     * Each name's position is the index selectName returns, so the branches in fromJson and the
     * bit each one clears depend on this order; inserting a name shifts every later branch and
     * bit.
     */
    private val options = JsonReader.Options.of(
        "id", "title", "slug", "thumbnailUrl", "summary", "description",
        "price", "discount", "totalPrice", "currency", "totalLectures",
        "duration", "totalEnrolled", "totalRating", "allowFreeTrial",
        "allowInstallment", "installmentCount", "courseType", "courseLanguage",
        "isEnrolled", "enrollmentStatus", "instructorName", "instructorAvatarUrl",
        "category", "topics", "sourceCode", "sessionId", "lastLectureId",
        "lastPosition", "completedLectureIds"
    )

    /**
     * Each value type has one delegate, shared by every field of that type, and the string
     * argument names the first field that uses it. Boxed javaObjectType classes are requested so
     * that a JSON null becomes a Kotlin null rather than a failure.
     */
    private val nullableLongAdapter: JsonAdapter<Long?>         = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?>     = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableDoubleAdapter: JsonAdapter<Double?>     = moshi.adapter(Double::class.javaObjectType, emptySet(), "price")
    private val nullableIntAdapter: JsonAdapter<Int?>           = moshi.adapter(Int::class.javaObjectType, emptySet(), "totalLectures")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?>   = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allowFreeTrial")
    private val nullableCatAdapter: JsonAdapter<CourseCategoryDto?> = moshi.adapter(CourseCategoryDto::class.java, emptySet(), "category")
    /**
     * A List adapter needs a parameterized type built with Types, so that Moshi reads each element
     * through its adapter for TopicDto.
     */
    private val nullableTopicListAdapter: JsonAdapter<List<TopicDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TopicDto::class.java), emptySet(), "topics"
    )
    /**
     * Elements are requested as boxed Long to match the List<Long>? property.
     */
    private val nullableLecIdListAdapter: JsonAdapter<List<Long>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "completedLectureIds"
    )

    /**
     * Holds the defaults constructor, filled in the first time a partial object is read and reused
     * afterwards. Volatile makes a stored reference visible to other threads; two threads racing
     * may both perform the lookup, and one of the results ends up stored.
     */
    @Volatile
    private var constructorRef: Constructor<CourseDto>? = null

    /**
     * Expects the reader to be positioned at a JSON object and always returns a new CourseDto. A
     * value of the wrong JSON type makes the delegate adapter throw.
     */
    override fun fromJson(reader: JsonReader): CourseDto? {
        // Each local starts null, so only the mask, not the value, tells an absent key apart from
        // an explicit JSON null.
        var id: Long? = null; var title: String? = null; var slug: String? = null
        var thumbnailUrl: String? = null; var summary: String? = null; var description: String? = null
        var price: Double? = null; var discount: Double? = null; var totalPrice: Double? = null
        var currency: String? = null; var totalLectures: Int? = null; var duration: Double? = null
        var totalEnrolled: Int? = null; var totalRating: Double? = null
        var allowFreeTrial: Boolean? = null; var allowInstallment: Boolean? = null
        var installmentCount: Int? = null; var courseType: String? = null
        var courseLanguage: String? = null; var isEnrolled: Boolean? = null
        var enrollmentStatus: String? = null; var instructorName: String? = null
        var instructorAvatarUrl: String? = null; var category: CourseCategoryDto? = null
        var topics: List<TopicDto>? = null; var sourceCode: String? = null
        var sessionId: String? = null; var lastLectureId: Long? = null
        var lastPosition: Int? = null; var completedLectureIds: List<Long>? = null
        // All 32 bits start set, and a set bit means the key was not seen. Bits 30 and 31 belong
        // to no field, so they stay set throughout.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed there.
            when (reader.selectName(options)) {
                // Reading a key clears its bit even when the value is null, so an explicit null
                // replaces the property's default instead of falling back to it. For id, 0x1.inv()
                // is 0xFFFFFFFE, and -1 and that gives 0xFFFFFFFE. A repeated key overwrites the
                // earlier value.
                0  -> { id = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0x00000001.inv() }
                1  -> { title = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000002.inv() }
                2  -> { slug = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000004.inv() }
                3  -> { thumbnailUrl = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000008.inv() }
                4  -> { summary = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000010.inv() }
                5  -> { description = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000020.inv() }
                6  -> { price = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x00000040.inv() }
                7  -> { discount = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x00000080.inv() }
                8  -> { totalPrice = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x00000100.inv() }
                9  -> { currency = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00000200.inv() }
                10 -> { totalLectures = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x00000400.inv() }
                11 -> { duration = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x00000800.inv() }
                12 -> { totalEnrolled = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x00001000.inv() }
                13 -> { totalRating = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 0x00002000.inv() }
                14 -> { allowFreeTrial = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0x00004000.inv() }
                15 -> { allowInstallment = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0x00008000.inv() }
                16 -> { installmentCount = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x00010000.inv() }
                17 -> { courseType = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00020000.inv() }
                18 -> { courseLanguage = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00040000.inv() }
                19 -> { isEnrolled = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 0x00080000.inv() }
                20 -> { enrollmentStatus = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00100000.inv() }
                21 -> { instructorName = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00200000.inv() }
                22 -> { instructorAvatarUrl = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x00400000.inv() }
                23 -> { category = nullableCatAdapter.fromJson(reader); mask0 = mask0 and 0x00800000.inv() }
                24 -> { topics = nullableTopicListAdapter.fromJson(reader); mask0 = mask0 and 0x01000000.inv() }
                25 -> { sourceCode = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x02000000.inv() }
                26 -> { sessionId = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 0x04000000.inv() }
                27 -> { lastLectureId = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 0x08000000.inv() }
                28 -> { lastPosition = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 0x10000000.inv() }
                // Index 29 clears bit 29 (0x20000000), the highest bit that belongs to a field.
                29 -> { completedLectureIds = nullableLecIdListAdapter.fromJson(reader); mask0 = mask0 and 0x20000000.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for the caller.
        reader.endObject()
        // Every field was present: call the primary constructor directly.
        if (mask0 == -0x40000000) {
            // With bits 0 through 29 cleared, -1 keeps only bits 30 and 31, which is 0xC0000000,
            // or -0x40000000 as a signed Int. Any key that is missing leaves its bit set and fails
            // this test.
            return CourseDto(
                id = id, title = title, slug = slug, thumbnailUrl = thumbnailUrl,
                summary = summary, description = description, price = price,
                discount = discount, totalPrice = totalPrice, currency = currency,
                totalLectures = totalLectures, duration = duration,
                totalEnrolled = totalEnrolled, totalRating = totalRating,
                allowFreeTrial = allowFreeTrial, allowInstallment = allowInstallment,
                installmentCount = installmentCount, courseType = courseType,
                courseLanguage = courseLanguage, isEnrolled = isEnrolled,
                enrollmentStatus = enrollmentStatus, instructorName = instructorName,
                instructorAvatarUrl = instructorAvatarUrl, category = category,
                topics = topics, sourceCode = sourceCode, sessionId = sessionId,
                lastLectureId = lastLectureId, lastPosition = lastPosition,
                completedLectureIds = completedLectureIds
            )
        }
        // Some fields missing: use the synthetic defaults constructor with the mask.
        val ctor = constructorRef ?: CourseDto::class.java.getDeclaredConstructor(
            Long::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java,
            Double::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
            String::class.java, Int::class.javaObjectType, Double::class.javaObjectType,
            Int::class.javaObjectType, Double::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaObjectType, String::class.java,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, CourseCategoryDto::class.java,
            List::class.java, String::class.java, String::class.java,
            Long::class.javaObjectType, Int::class.javaObjectType, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The reflected parameter list mirrors the 30 properties in order, followed by an int mask
        // and a DefaultConstructorMarker. The synthetic constructor substitutes the declared
        // default for every parameter whose bit is still set and ignores the value passed in that
        // slot. For example, JSON holding only id and title gives mask 0xFFFFFFFC, so the other 28
        // properties take their defaults. The marker is passed as null.
        return ctor.newInstance(
            id, title, slug, thumbnailUrl, summary, description,
            price, discount, totalPrice, currency, totalLectures,
            duration, totalEnrolled, totalRating, allowFreeTrial,
            allowInstallment, installmentCount, courseType, courseLanguage,
            isEnrolled, enrollmentStatus, instructorName, instructorAvatarUrl,
            category, topics, sourceCode, sessionId, lastLectureId,
            lastPosition, completedLectureIds, mask0, null
        )
    }

    /**
     * Writes a non-null value only; callers that need null support must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CourseDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // When a property is null, whether "name": null appears depends on the writer's
        // serializeNulls setting; otherwise Moshi drops the pending name.
        writer.name("id");                 nullableLongAdapter.toJson(writer, value.id)
        writer.name("title");              nullableStringAdapter.toJson(writer, value.title)
        writer.name("slug");               nullableStringAdapter.toJson(writer, value.slug)
        writer.name("thumbnailUrl");       nullableStringAdapter.toJson(writer, value.thumbnailUrl)
        writer.name("summary");            nullableStringAdapter.toJson(writer, value.summary)
        writer.name("description");        nullableStringAdapter.toJson(writer, value.description)
        writer.name("price");              nullableDoubleAdapter.toJson(writer, value.price)
        writer.name("discount");           nullableDoubleAdapter.toJson(writer, value.discount)
        writer.name("totalPrice");         nullableDoubleAdapter.toJson(writer, value.totalPrice)
        writer.name("currency");           nullableStringAdapter.toJson(writer, value.currency)
        writer.name("totalLectures");      nullableIntAdapter.toJson(writer, value.totalLectures)
        writer.name("duration");           nullableDoubleAdapter.toJson(writer, value.duration)
        writer.name("totalEnrolled");      nullableIntAdapter.toJson(writer, value.totalEnrolled)
        writer.name("totalRating");        nullableDoubleAdapter.toJson(writer, value.totalRating)
        writer.name("allowFreeTrial");     nullableBooleanAdapter.toJson(writer, value.allowFreeTrial)
        writer.name("allowInstallment");   nullableBooleanAdapter.toJson(writer, value.allowInstallment)
        writer.name("installmentCount");   nullableIntAdapter.toJson(writer, value.installmentCount)
        writer.name("courseType");         nullableStringAdapter.toJson(writer, value.courseType)
        writer.name("courseLanguage");     nullableStringAdapter.toJson(writer, value.courseLanguage)
        writer.name("isEnrolled");         nullableBooleanAdapter.toJson(writer, value.isEnrolled)
        writer.name("enrollmentStatus");   nullableStringAdapter.toJson(writer, value.enrollmentStatus)
        writer.name("instructorName");     nullableStringAdapter.toJson(writer, value.instructorName)
        writer.name("instructorAvatarUrl");nullableStringAdapter.toJson(writer, value.instructorAvatarUrl)
        // Nested objects and lists go through the delegates resolved from Moshi, so their JSON
        // shape follows those adapters.
        writer.name("category");           nullableCatAdapter.toJson(writer, value.category)
        writer.name("topics");             nullableTopicListAdapter.toJson(writer, value.topics)
        writer.name("sourceCode");         nullableStringAdapter.toJson(writer, value.sourceCode)
        writer.name("sessionId");          nullableStringAdapter.toJson(writer, value.sessionId)
        writer.name("lastLectureId");      nullableLongAdapter.toJson(writer, value.lastLectureId)
        writer.name("lastPosition");       nullableIntAdapter.toJson(writer, value.lastPosition)
        writer.name("completedLectureIds");nullableLecIdListAdapter.toJson(writer, value.completedLectureIds)
        writer.endObject()
    }

    /**
     * Affects only how the adapter prints itself; the template always yields
     * GeneratedJsonAdapter(CourseDto).
     */
    override fun toString() = "GeneratedJsonAdapter(${"CourseDto"})"
}
