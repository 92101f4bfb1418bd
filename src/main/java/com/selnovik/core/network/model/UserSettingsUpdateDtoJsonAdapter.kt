/*
 * Converts between JSON objects and UserSettingsUpdateDto, whose fourteen Boolean flags each map
 * to a key of the same name. Reading puts each flag into a nullable local while it walks the
 * object's keys. It builds the DTO only after the object is closed, so a flag that is absent or
 * null raises an error instead of taking a value. Writing emits all fourteen keys in a fixed order
 * through one shared Boolean adapter. The key list in options and the index branches in fromJson
 * must stay in the same order.
 */
package com.selnovik.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Holds no state besides the key table and the Boolean adapter, both built once from the Moshi
 * instance, so one adapter object can serve repeated reads and writes.
 */
class UserSettingsUpdateDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserSettingsUpdateDto>() {
    /**
     * selectName returns a key's position in this list, so index 0 is showFullName and index 13 is
     * notifChatPush. Adding, removing or reordering a key means renumbering the when branches in
     * fromJson to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "showFullName",
            "showEmail",
            "showPhone",
            "showAvatar",
            "showBirthdate",
            "showLearningProcess",
            "showQuizResult",
            "showBadge",
            "showCertificate",
            "notifLearningProcess",
            "notifNewQuiz",
            "notifLatestPost",
            "notifNewDeviceAccess",
            "notifChatPush",
        )

    /**
     * One adapter for the primitive boolean type is shared by all fourteen fields, since each flag
     * is read and written the same way.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "showFullName")

    override fun fromJson(reader: JsonReader): UserSettingsUpdateDto {
        // Each local stays null until its key is read, so null after the loop means the key never
        // appeared; the missing-property checks at construction rely on this to tell absent keys
        // from present ones.
        var showFullName: Boolean? = null
        var showEmail: Boolean? = null
        var showPhone: Boolean? = null
        var showAvatar: Boolean? = null
        var showBirthdate: Boolean? = null
        var showLearningProcess: Boolean? = null
        var showQuizResult: Boolean? = null
        var showBadge: Boolean? = null
        var showCertificate: Boolean? = null
        var notifLearningProcess: Boolean? = null
        var notifNewQuiz: Boolean? = null
        var notifLatestPost: Boolean? = null
        var notifNewDeviceAccess: Boolean? = null
        var notifChatPush: Boolean? = null

        reader.beginObject()
        // Keys may arrive in any order, and if a key repeats, the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key (selectName gives -1) is skipped together with its whole
                    // value, nested objects included, so extra fields do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a known flag is rejected at once with an error naming the key
                // and the reader's path, rather than being reported later as a missing key.
                0 ->
                    showFullName = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showFullName", "showFullName", reader)
                1 ->
                    showEmail = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showEmail", "showEmail", reader)
                2 ->
                    showPhone = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showPhone", "showPhone", reader)
                3 ->
                    showAvatar = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showAvatar", "showAvatar", reader)
                4 ->
                    showBirthdate = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showBirthdate", "showBirthdate", reader)
                5 ->
                    showLearningProcess = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showLearningProcess", "showLearningProcess", reader)
                6 ->
                    showQuizResult = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showQuizResult", "showQuizResult", reader)
                7 ->
                    showBadge = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showBadge", "showBadge", reader)
                8 ->
                    showCertificate = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showCertificate", "showCertificate", reader)
                9 ->
                    notifLearningProcess = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notifLearningProcess", "notifLearningProcess", reader)
                10 ->
                    notifNewQuiz = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notifNewQuiz", "notifNewQuiz", reader)
                11 ->
                    notifLatestPost = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notifLatestPost", "notifLatestPost", reader)
                12 ->
                    notifNewDeviceAccess = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notifNewDeviceAccess", "notifNewDeviceAccess", reader)
                13 ->
                    notifChatPush = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notifChatPush", "notifChatPush", reader)
            }
        }
        // endObject consumes the closing brace, so the reader sits past this object before any
        // construction checks run.
        reader.endObject()

        // Every flag is required, and arguments are checked in the order written. For example,
        // {"showFullName":true} alone fails on showEmail, the first argument still null, with a
        // missing-property error.
        return UserSettingsUpdateDto(
            showFullName = showFullName ?: throw Util.missingProperty("showFullName", "showFullName", reader),
            showEmail = showEmail ?: throw Util.missingProperty("showEmail", "showEmail", reader),
            showPhone = showPhone ?: throw Util.missingProperty("showPhone", "showPhone", reader),
            showAvatar = showAvatar ?: throw Util.missingProperty("showAvatar", "showAvatar", reader),
            showBirthdate = showBirthdate ?: throw Util.missingProperty("showBirthdate", "showBirthdate", reader),
            showLearningProcess =
                showLearningProcess
                    ?: throw Util.missingProperty("showLearningProcess", "showLearningProcess", reader),
            showQuizResult = showQuizResult ?: throw Util.missingProperty("showQuizResult", "showQuizResult", reader),
            showBadge = showBadge ?: throw Util.missingProperty("showBadge", "showBadge", reader),
            showCertificate =
                showCertificate ?: throw Util.missingProperty("showCertificate", "showCertificate", reader),
            notifLearningProcess =
                notifLearningProcess
                    ?: throw Util.missingProperty("notifLearningProcess", "notifLearningProcess", reader),
            notifNewQuiz = notifNewQuiz ?: throw Util.missingProperty("notifNewQuiz", "notifNewQuiz", reader),
            notifLatestPost =
                notifLatestPost ?: throw Util.missingProperty("notifLatestPost", "notifLatestPost", reader),
            notifNewDeviceAccess =
                notifNewDeviceAccess
                    ?: throw Util.missingProperty("notifNewDeviceAccess", "notifNewDeviceAccess", reader),
            notifChatPush = notifChatPush ?: throw Util.missingProperty("notifChatPush", "notifChatPush", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: UserSettingsUpdateDto?,
    ) {
        // Passing null throws NullPointerException; a caller that needs to write a null DTO must
        // use this adapter through nullSafe(), which writes the JSON null itself.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fourteen keys are written every time, in the same order as the options list. The
        // output therefore always holds every key that fromJson requires and can be read back by
        // it.
        writer.beginObject()
        writer.name("showFullName").also { booleanAdapter.toJson(writer, value.showFullName) }
        writer.name("showEmail").also { booleanAdapter.toJson(writer, value.showEmail) }
        writer.name("showPhone").also { booleanAdapter.toJson(writer, value.showPhone) }
        writer.name("showAvatar").also { booleanAdapter.toJson(writer, value.showAvatar) }
        writer.name("showBirthdate").also { booleanAdapter.toJson(writer, value.showBirthdate) }
        writer.name("showLearningProcess").also { booleanAdapter.toJson(writer, value.showLearningProcess) }
        writer.name("showQuizResult").also { booleanAdapter.toJson(writer, value.showQuizResult) }
        writer.name("showBadge").also { booleanAdapter.toJson(writer, value.showBadge) }
        writer.name("showCertificate").also { booleanAdapter.toJson(writer, value.showCertificate) }
        writer.name("notifLearningProcess").also { booleanAdapter.toJson(writer, value.notifLearningProcess) }
        writer.name("notifNewQuiz").also { booleanAdapter.toJson(writer, value.notifNewQuiz) }
        writer.name("notifLatestPost").also { booleanAdapter.toJson(writer, value.notifLatestPost) }
        writer.name("notifNewDeviceAccess").also { booleanAdapter.toJson(writer, value.notifNewDeviceAccess) }
        writer.name("notifChatPush").also { booleanAdapter.toJson(writer, value.notifChatPush) }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserSettingsUpdateDto)"
}
