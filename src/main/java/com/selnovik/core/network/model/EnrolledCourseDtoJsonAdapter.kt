/*
 * Converts EnrolledCourseDto to and from JSON with Moshi. fromJson matches each key against a
 * fixed name table and hands the value to a per-type adapter. It records each property that
 * arrived in a bit mask. It then calls the primary constructor when all nine arrived, or otherwise
 * Kotlin's default-argument constructor, found by reflection. toJson writes the nine keys in the
 * same fixed order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnrolledCourseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EnrolledCourseDto>() {
    /**
     * Positions 0 to 8 here must match the when branches in fromJson and the mask bits 1 to 256,
     * so reordering names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "enrollmentId", "student", "course", "status", "studyProgress",
        "lecturesPerCourse", "completed", "enrolledAt", "completedAt",
    )

    /**
     * Object types such as java.lang.Long are requested rather than primitives so a JSON null can
     * be held; the Double and Boolean adapters below follow the same rule.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "enrollmentId",
    )
    private val nullableEnrolledStudentDtoAdapter: JsonAdapter<EnrolledStudentDto?> = moshi.adapter(
        EnrolledStudentDto::class.java,
        emptySet(),
        "student",
    )
    private val nullableEnrolledCourseInfoDtoAdapter: JsonAdapter<EnrolledCourseInfoDto?> =
        moshi.adapter(
            EnrolledCourseInfoDto::class.java,
            emptySet(),
            "course",
        )
    /**
     * One String adapter serves status, lecturesPerCourse, enrolledAt and completedAt; the name
     * passed is only the first property that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "status",
    )
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "studyProgress",
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "completed",
    )

    @Volatile
    private var constructorRef: Constructor<EnrolledCourseDto>? = null

    /**
     * Capacity 39 is the exact length of GeneratedJsonAdapter(EnrolledCourseDto): 21 + 17 + 1
     * characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("EnrolledCourseDto").append(')')
    }

    /**
     * A top-level JSON null or a non-object value makes beginObject throw; failures from nested
     * adapters propagate unchanged.
     */
    override fun fromJson(reader: JsonReader): EnrolledCourseDto {
        var enrollmentId: Long? = null
        var student: EnrolledStudentDto? = null
        var course: EnrolledCourseInfoDto? = null
        var status: String? = null
        var studyProgress: Double? = null
        var lecturesPerCourse: String? = null
        var completed: Boolean? = null
        var enrolledAt: String? = null
        var completedAt: String? = null
        // A set bit i means property i was not seen and takes its default, and -1 starts with
        // every property missing. Reading only enrollmentId and status leaves -1 and not 1 and not
        // 8, which is -10.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enrollmentId = nullableLongAdapter.fromJson(reader)
                    // An explicit JSON null also clears the bit and is passed as a supplied value;
                    // a repeated key overwrites the earlier value.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    student = nullableEnrolledStudentDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    course = nullableEnrolledCourseInfoDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    studyProgress = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    lecturesPerCourse = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    completed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    enrolledAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    completedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
            }
        }
        reader.endObject()
        // Every property was read; otherwise the synthetic constructor fills in defaults for missing ones.
        if (mask0 == -512) {
            return EnrolledCourseDto(
                enrollmentId,
                student,
                course,
                status,
                studyProgress,
                lecturesPerCourse,
                completed,
                enrolledAt,
                completedAt,
            )
        }
        // Reached when any key was absent; for example, a mask of -10 makes the constructor
        // default the seven unread properties to null.
        var constructor = this.constructorRef
        if (constructor == null) {
            // Kotlin emits this constructor for default arguments: the nine properties, then an
            // Int mask and a DefaultConstructorMarker.
            constructor = EnrolledCourseDto::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                EnrolledStudentDto::class.java,
                EnrolledCourseInfoDto::class.java,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            this.constructorRef = constructor
        }
        return constructor.newInstance(
            enrollmentId,
            student,
            course,
            status,
            studyProgress,
            lecturesPerCourse,
            completed,
            enrolledAt,
            completedAt,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: EnrolledCourseDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // All nine names are written for every value, including properties that are null, which
        // are handed to their adapter as null.
        writer.beginObject()
        writer.name("enrollmentId")
        nullableLongAdapter.toJson(writer, value_.enrollmentId)

        writer.name("student")
        nullableEnrolledStudentDtoAdapter.toJson(writer, value_.student)

        writer.name("course")
        nullableEnrolledCourseInfoDtoAdapter.toJson(writer, value_.course)

        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)

        writer.name("studyProgress")
        nullableDoubleAdapter.toJson(writer, value_.studyProgress)

        writer.name("lecturesPerCourse")
        nullableStringAdapter.toJson(writer, value_.lecturesPerCourse)

        writer.name("completed")
        nullableBooleanAdapter.toJson(writer, value_.completed)

        writer.name("enrolledAt")
        nullableStringAdapter.toJson(writer, value_.enrolledAt)

        writer.name("completedAt")
        nullableStringAdapter.toJson(writer, value_.completedAt)

        writer.endObject()
    }
}
