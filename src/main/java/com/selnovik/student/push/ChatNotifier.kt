/*
 * Builds and posts chat notifications on two channels that differ only in sound and vibration.
 * Channel names and fallback texts are localized from the content language saved in shared
 * preferences. showChatNotification recreates both channels, picks one from the audible flag, and
 * uses the conversation id as the notification id, so a newer message for a conversation replaces
 * its older row. clearChatNotifications removes every row on either channel or tagged with the
 * chat prefix.
 */
package com.selnovik.student.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.student.MainActivity
import com.selnovik.student.R

const val CHAT_CHANNEL_ID = "chat_messages"
/** Quiet twin of [CHAT_CHANNEL_ID]. */
const val CHAT_CHANNEL_QUIET_ID = "chat_messages_quiet"
/**
 * Extra keys under which the tap intent carries the conversation id and title.
 */
const val EXTRA_CONVERSATION_ID = "conversationId"
const val EXTRA_CHAT_TITLE = "title"

private const val CONTENT_PREFS = "selnovik.content"
private const val CONTENT_LANGUAGE_KEY = "selnovik.contentLanguage"

private fun contentLanguage(context: Context): AppLanguage =
    AppLanguage.fromCode(
        context.getSharedPreferences(CONTENT_PREFS, Context.MODE_PRIVATE)
            .getString(CONTENT_LANGUAGE_KEY, null),
    )

/** Creates the audible and quiet chat notification channels. */
fun ensureChatChannel(context: Context) {
    val nm = context.getSystemService(NotificationManager::class.java) ?: return
    val language = contentLanguage(context)
    // Both channels are recreated on every call. For an existing id, createNotificationChannel
    // only updates the name and description, so the labels follow the current content language.
    val audible = NotificationChannel(
        CHAT_CHANNEL_ID,
        L10n.text(L10nKey.messages, language),
        NotificationManager.IMPORTANCE_HIGH,
    ).apply { description = L10n.text(L10nKey.chatNewMessage, language) }

    val quiet = NotificationChannel(
        CHAT_CHANNEL_QUIET_ID,
        L10n.text(L10nKey.quietMessages, language),
        NotificationManager.IMPORTANCE_HIGH,
    ).apply {
        // Importance stays high so quiet rows still pop up. Silence comes from the null sound and
        // the zero vibration pattern.
        description = L10n.text(L10nKey.silentNotificationChannel, language)
        setSound(null, AudioAttributes.Builder().build())
        enableVibration(false)
        vibrationPattern = longArrayOf(0)
    }

    nm.createNotificationChannel(audible)
    nm.createNotificationChannel(quiet)
}

/**
 * Posts a heads-up notification that deep-links into the chat thread.
 * Dedupe is per conversation; when [audible] is false the quiet channel is used.
 */
fun showChatNotification(
    context: Context,
    conversationId: Long,
    title: String,
    body: String,
    audible: Boolean,
) {
    // Ids of zero or below post nothing. The id doubles as the notification id and the
    // PendingIntent request code.
    if (conversationId <= 0) return
    ensureChatChannel(context)

    val channelId = if (audible) CHAT_CHANNEL_ID else CHAT_CHANNEL_QUIET_ID
    val intent = Intent(context, MainActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        putExtra(EXTRA_CONVERSATION_ID, conversationId)
        putExtra(EXTRA_CHAT_TITLE, title)
    }
    // The per-conversation request code keeps one PendingIntent per conversation, and
    // FLAG_UPDATE_CURRENT refreshes its title extra.
    val pending = PendingIntent.getActivity(
        context,
        conversationId.toInt(),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

    val notification = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(R.drawable.ic_stat_chat)
        .setContentTitle(title.ifBlank { L10n.text(L10nKey.messages, contentLanguage(context)) })
        .setContentText(body.ifBlank { L10n.text(L10nKey.chatNewMessage, contentLanguage(context)) })
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setSilent(!audible)
        .setContentIntent(pending)
        .build()

    // A row for this conversation already posted on the other channel is cancelled first.
    val manager = context.getSystemService(NotificationManager::class.java)
    // Example: a muted conversation's quiet row is cancelled before an audible mentionAll message
    // for it is posted on the other channel.
    val sameConversationOtherChannel = manager?.activeNotifications?.any { active ->
        active.id == conversationId.toInt() && active.notification.channelId != channelId
    } == true
    if (sameConversationOtherChannel && manager != null) {
        manager.cancel(conversationId.toInt())
    }

    // Posting failures, such as a SecurityException when notification permission is missing, are
    // swallowed.
    runCatching { NotificationManagerCompat.from(context).notify(conversationId.toInt(), notification) }
}

/** Removes all chat message notifications from the tray. */
fun clearChatNotifications(context: Context) {
    val manager = context.getSystemService(NotificationManager::class.java) ?: return
    manager.activeNotifications.forEach { active ->
        val tag = active.tag ?: ""
        val channelId = active.notification.channelId
        val isChatMessage =
            channelId == CHAT_CHANNEL_ID ||
                channelId == CHAT_CHANNEL_QUIET_ID ||
                tag.startsWith("chat-")
        if (isChatMessage) {
            // Both tag and id are passed because cancel(id) alone only removes untagged rows.
            manager.cancel(active.tag, active.id)
        }
    }
}
