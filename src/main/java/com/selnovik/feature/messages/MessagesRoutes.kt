/*
 * Holds the route patterns for the messages screens and builds concrete routes from them.
 * threadRoute fills the THREAD pattern with the conversation id as a path segment and its display
 * fields as query values. It URI-encodes free text so characters such as & or ? cannot split the
 * query.
 */
package com.selnovik.feature.messages

import android.net.Uri
import com.selnovik.feature.messages.model.ChatConversation

object MessagesRoutes {
    const val GRAPH = "messages_graph"
    const val INBOX = "messages_inbox"
    const val REQUESTS = "messages_requests"
    /**
     * The placeholder names here are the keys threadRoute writes, so renaming one means changing
     * both.
     */
    const val THREAD = "messages_thread/{conversationId}?title={title}&subtitle={subtitle}&direct={direct}&group={group}&avatar={avatar}&user={user}&unread={unread}"
    const val GROUP = "messages_group"
    const val PEOPLE = "messages_people"
    const val PERSON = "messages_person/{username}"
    const val MEMBERS = "messages_members/{conversationId}"
    const val ADD_MEMBERS = "messages_members/{conversationId}/add"

    fun threadRoute(conversation: ChatConversation): String {
        return buildString {
            append("messages_thread/")
            append(conversation.id)
            append("?title=")
            append(Uri.encode(conversation.title))
            append("&subtitle=")
            append(Uri.encode(conversation.subtitle))
            append("&direct=")
            append(conversation.isDirect)
            append("&group=")
            append(conversation.isGroup)
            append("&avatar=")
            // A null avatar or username is sent as an empty value rather than being left out.
            append(Uri.encode(conversation.avatarUrl.orEmpty()))
            append("&user=")
            append(Uri.encode(conversation.peerUsername.orEmpty()))
            append("&unread=")
            // A negative count such as -3 is sent as 0.
            append(conversation.unreadCount.coerceAtLeast(0))
        }
    }

    fun personRoute(username: String): String =
        "messages_person/${Uri.encode(username)}"

    fun membersRoute(conversationId: Long): String =
        "messages_members/$conversationId"

    fun addMembersRoute(conversationId: Long): String =
        "messages_members/$conversationId/add"
}
