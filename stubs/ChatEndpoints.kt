// Stands for: the server's chat and friendship endpoints (ChatApi: chat/*, friend-requests/*; UserApi's
// public profile): direct chats and groups, members and owners, unread per user, reactions, pins and the
// announcement lock, uploads kept in memory. Its realtime socket is in stubs/ChatSocket.kt.
package com.selnovik.stubs

import com.selnovik.core.network.model.AddGroupMembersRequest
import com.selnovik.core.network.model.ChatConversationDto
import com.selnovik.core.network.model.ChatMessageDto
import com.selnovik.core.network.model.ChatReactionDto
import com.selnovik.core.network.model.ChatReactionRequest
import com.selnovik.core.network.model.CreateGroupRequest
import com.selnovik.core.network.model.DirectConversationDto
import com.selnovik.core.network.model.EditChatMessageRequest
import com.selnovik.core.network.model.GroupMembersDto
import com.selnovik.core.network.model.GroupRoleDto
import com.selnovik.core.network.model.IncomingFriendDto
import com.selnovik.core.network.model.PersonDto
import com.selnovik.core.network.model.PresenceBeatDto
import com.selnovik.core.network.model.PresenceBeatRequest
import com.selnovik.core.network.model.PublicProfileBadgeDto
import com.selnovik.core.network.model.PublicProfileCertificateDto
import com.selnovik.core.network.model.PublicProfileCourseDto
import com.selnovik.core.network.model.PublicProfileDto
import com.selnovik.core.network.model.RenameGroupRequest
import com.selnovik.core.network.model.ResourceUploadDto
import com.selnovik.core.network.model.SendChatMessageRequest
import com.selnovik.core.network.model.SetGroupAvatarRequest
import com.selnovik.core.network.model.TransferGroupOwnerRequest
import java.net.URLEncoder
import java.time.Instant
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/**
 * The chat area of the stand-in server.
 *
 * Conversations are direct chats (two members; listed as `courseTitle` = [DIRECT_TITLE], which is how
 * the app tells them apart) or groups (`groupName` set). A group is closed (`openJoin` false: made by a
 * user from at least two of their friends; its owner renames, sets the photo, removes, transfers and
 * disbands; the owner cannot leave, nor anyone when two or fewer are left) or open (`openJoin` true:
 * any signed-in user sees it in the inbox with `joined` false and may join; when its owner leaves,
 * the next member owns it). Any member adds their own friends. Only members read, send,
 * react, pin and get the socket's events. In a closed group only the owner pins, and while a message is
 * pinned there the group is announcement-locked (`chatLocked`): only the owner may send. Only the
 * sender edits or deletes a message (deleting keeps it as `isDeleted` without content). A user cannot
 * react to their own message; a reaction toggles. `mentionAll` is set when a group's owner writes `@all`.
 *
 * Unread: per user and conversation, the messages of others after the last one the user read; sending
 * and `chat/mark-read` mark read (`isDm` must match the conversation's kind, else 404). Senders are
 * named by username (`senderName`), with `senderRole` "USER". Presence (`chat/presence`, or SEND to
 * `/app/chat.presence`): `peerOnline` is true while another member's last beat there was online and
 * less than 30 s old.
 *
 * History (`chat/history?conversationId&page&size`): page 0 is the newest [size] messages, page 1 the
 * ones before, ...; each page oldest first; an empty list past the oldest.
 *
 * Friendships: NONE, PENDING_SENT, PENDING_RECEIVED, ACCEPTED (friend-requests/batch-status); a second
 * request between the same two while one is pending answers 409 with a message containing "đã tồn tại"
 * (the app reads that text); a rejected request can be sent again.
 *
 * Uploads (`chat/upload?pathCategory=IMAGE|DOCUMENT|VIDEO`, multipart part `file`) are kept in memory
 * and served by `GET chat/files/{id}/{filename}` (no bearer needed, like a file host).
 *
 * Realtime: SockJS WebSocket transport at `<base>ws/{server}/{session}/websocket` ([CHAT_SOCKET_PATH];
 * `ChatRealtime.sockJsWebSocketUrl()` puts `"/ws/"` between the base without its last slash and the
 * server number), carrying STOMP 1.2: see stubs/ChatSocket.kt for the frames and topics.
 *
 * Seed (password [SEED_PASSWORD]; ids from [StubServer.newId], so look them up: `server.user("linh").id`):
 * `student` is friends with `linh` and `minh` (who are friends), has a pending request from `quang`,
 * a direct chat with `linh` (two unread), owns the closed group "Kotlin study group" (with linh and
 * minh, one unread) and is not in the open group "SelnoVik community" (owner linh, member minh).
 * `linh` has a public profile with a course, a certificate and a badge.
 */
class ChatState {
    val conversations = mutableListOf<StubConversation>()
    val messages = mutableListOf<StubMessage>()
    val friendRequests = mutableListOf<StubFriendRequest>()

    /** (user id, conversation id) -> id of the last message the user has read. */
    val lastRead = mutableMapOf<Pair<Long, Long>, Long>()

    /** (user id, group id) pairs with group notifications turned off. */
    val notifyOff = mutableSetOf<Pair<Long, Long>>()

    /** (user id, conversation id) -> time of the user's last "online" presence beat there. */
    val presence = mutableMapOf<Pair<Long, Long>, Long>()

    val uploads = mutableMapOf<Long, StubUpload>()
    val profiles = mutableMapOf<Long, PublicProfileDto>()

    /** Open socket connections (stubs/ChatSocket.kt). */
    val clients = mutableListOf<StompClient>()
    var nextFrameId = 1L
}

class StubConversation(
    val id: Long,
    val direct: Boolean,
    var name: String?,
    var ownerId: Long?,
    val openJoin: Boolean,
    val members: MutableList<Long>,
    val createdBy: Long?,
    var avatarUrl: String? = null,
)

class StubMessage(
    val id: Long,
    val conversationId: Long,
    val senderId: Long,
    var content: String?,
    val createdAt: Instant,
    val replyToMessageId: Long? = null,
    var attachmentUrl: String? = null,
    var attachmentName: String? = null,
    var attachmentType: String? = null,
    val mentionAll: Boolean = false,
) {
    var deleted = false
    var editedAt: Instant? = null
    var pinnedAt: Instant? = null

    /** Emoji -> ids of the users who reacted with it, in order. */
    val reactions = linkedMapOf<String, LinkedHashSet<Long>>()
}

class StubFriendRequest(val id: Long, val senderId: Long, val receiverId: Long, val createdAt: Instant) {
    /** PENDING, ACCEPTED or REJECTED. */
    var status = "PENDING"
}

class StubUpload(val bytes: ByteArray, val filename: String, val contentType: String, val category: String)

val StubServer.chat: ChatState get() = state { ChatState() }

/** `courseTitle` of a direct chat, the text the app recognises one by. */
const val DIRECT_TITLE = "Tin nhắn trực tiếp"

/** Path segment of the chat socket under the base URL (`<base>ws/{server}/{session}/websocket`). */
const val CHAT_SOCKET_PATH = "ws"

private const val MAX_CONTENT = 2000
private const val MAX_GROUP_NAME = 80
private const val PRESENCE_TTL_MS = 30_000L
private val UPLOAD_LIMITS = mapOf("IMAGE" to (10L shl 20), "DOCUMENT" to (25L shl 20), "VIDEO" to (100L shl 20))
private val MENTION_ALL = Regex("(^|\\s)@all\\b", RegexOption.IGNORE_CASE)

fun StubServer.registerChat() {
    seedChat()
    registerChatSocket()

    get("chat/my-conversations") {
        val me = user()
        chat.conversations.filter { server.listedFor(it, me.id) }.map { server.conversationDto(it, me.id) }
    }
    get("chat/user-unread-count") {
        val me = user()
        chat.conversations.filter { me.id in it.members }.sumOf { server.unread(it, me.id) }
    }
    put("chat/mark-read") {
        val me = user()
        val conversation = server.conversation(longQuery("conversationId"))
        if (query("isDm")?.toBooleanStrictOrNull() != conversation.direct) notFound("Conversation not found")
        conversation.requireMember(me.id)
        server.markRead(conversation, me.id)
        Unit
    }
    get("chat/history") {
        val me = user()
        val conversation = server.conversation(longQuery("conversationId"))
        conversation.requireMember(me.id)
        val page = intQuery("page") ?: badRequest("page is required")
        val size = intQuery("size") ?: badRequest("size is required")
        if (page < 0 || size !in 1..100) badRequest("Invalid page or size")
        val all = chat.messages.filter { it.conversationId == conversation.id }
        val end = (all.size - page * size).coerceAtLeast(0)
        all.subList((end - size).coerceAtLeast(0), end).map { server.messageDto(it, me.id) }
    }
    get("chat/pinned") {
        val me = user()
        val conversation = server.conversation(longQuery("conversationId"))
        conversation.requireMember(me.id)
        chat.messages.filter { it.conversationId == conversation.id && it.pinnedAt != null }
            .sortedByDescending { it.pinnedAt }
            .map { server.messageDto(it, me.id) }
    }
    post("chat/send") {
        val me = user()
        val body = body<SendChatMessageRequest>()
        val conversation = server.conversation(body.conversationId)
        conversation.requireMember(me.id)
        if (server.chatLocked(conversation) && conversation.ownerId != me.id) forbidden("Only the owner can write while the group is locked")
        val content = body.content.trim()
        if (content.length > MAX_CONTENT) badRequest("A message has at most $MAX_CONTENT characters")
        if (content.isEmpty() && body.attachmentUrl.isNullOrBlank()) badRequest("A message needs text or an attachment")
        val replyTo = body.replyToMessageId?.let { id ->
            chat.messages.find { it.id == id && it.conversationId == conversation.id } ?: badRequest("No such message to reply to")
        }
        val message = StubMessage(
            id = newId(),
            conversationId = conversation.id,
            senderId = me.id,
            content = content,
            createdAt = Instant.now(),
            replyToMessageId = replyTo?.id,
            attachmentUrl = body.attachmentUrl?.takeIf { it.isNotBlank() },
            attachmentName = body.attachmentName?.takeIf { it.isNotBlank() && !body.attachmentUrl.isNullOrBlank() },
            attachmentType = body.attachmentType?.takeIf { it.isNotBlank() && !body.attachmentUrl.isNullOrBlank() }?.uppercase(),
            mentionAll = !conversation.direct && conversation.ownerId == me.id && MENTION_ALL.containsMatchIn(content),
        )
        chat.messages += message
        server.markRead(conversation, me.id)
        server.publishChat("/topic/chat/${conversation.id}") { server.messageDto(message, it) }
        conversation.members.filter { it != me.id }.forEach { member ->
            server.publishChat("/topic/user/$member/notifications") { server.messageDto(message, it) }
        }
        server.messageDto(message, me.id)
    }
    patch("chat/messages/{id}/content") {
        val me = user()
        val message = server.ownMessage(longParam("id"), me.id)
        val content = body<EditChatMessageRequest>().content.trim()
        if (content.isEmpty() && message.attachmentUrl == null) badRequest("A message needs text or an attachment")
        if (content.length > MAX_CONTENT) badRequest("A message has at most $MAX_CONTENT characters")
        message.content = content
        message.editedAt = Instant.now()
        server.publishChat("/topic/chat/${message.conversationId}") { server.messageDto(message, it) }
        server.messageDto(message, me.id)
    }
    delete("chat/messages/{id}") {
        val me = user()
        val message = server.ownMessage(longParam("id"), me.id)
        message.deleted = true
        message.content = null
        message.attachmentUrl = null
        message.attachmentName = null
        message.attachmentType = null
        message.pinnedAt = null
        message.reactions.clear()
        server.publishChat("/topic/chat/${message.conversationId}") { server.messageDto(message, it) }
        Unit
    }
    post("chat/messages/{id}/reactions") {
        val me = user()
        val message = server.memberMessage(longParam("id"), me.id)
        val emoji = body<ChatReactionRequest>().emoji.trim()
        if (emoji.isEmpty()) badRequest("emoji is required")
        if (message.senderId == me.id) badRequest("You cannot react to your own message")
        val who = message.reactions.getOrPut(emoji) { linkedSetOf() }
        if (!who.remove(me.id)) who += me.id
        if (who.isEmpty()) message.reactions.remove(emoji)
        server.publishChat("/topic/chat/${message.conversationId}/reaction") { server.messageDto(message, it) }
        server.messageDto(message, me.id)
    }
    post("chat/messages/{id}/pin") { server.setPinned(longParam("id"), user().id, true) }
    delete("chat/messages/{id}/pin") { server.setPinned(longParam("id"), user().id, false) }
    post("chat/presence") {
        val me = user()
        val body = body<PresenceBeatRequest>()
        val conversation = server.conversation(body.conversationId)
        conversation.requireMember(me.id)
        server.beat(conversation, me.id, body.online)
        PresenceBeatDto(peerOnline = conversation.members.any { it != me.id && server.isOnline(conversation.id, it) })
    }
    post("chat/upload") {
        user()
        val category = (query("pathCategory") ?: "IMAGE").uppercase()
        val limit = UPLOAD_LIMITS[category] ?: badRequest("pathCategory must be IMAGE, DOCUMENT or VIDEO")
        val boundary = header("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: badRequest("Expected a multipart body")
        var upload: StubUpload? = null
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                if (!disposition.contains("name=\"file\"")) continue
                val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)?.takeIf { it.isNotBlank() } ?: "file"
                val bytes = part.body.readByteArray()
                upload = StubUpload(bytes, filename, part.headers["Content-Type"] ?: "application/octet-stream", category)
            }
        }
        val file = upload ?: badRequest("The part \"file\" is missing")
        if (file.bytes.isEmpty()) badRequest("The file is empty")
        if (file.bytes.size > limit) fail(413, "FILE_TOO_LARGE", "The file is too large")
        val id = newId()
        chat.uploads[id] = file
        ResourceUploadDto(url = "${baseUrl}chat/files/$id/${URLEncoder.encode(file.filename, "UTF-8").replace("+", "%20")}", filename = file.filename)
    }
    get("chat/files/{id}/{name}") {
        val file = chat.uploads[longParam("id")] ?: notFound("No such file")
        MockResponse().setHeader("Content-Type", file.contentType).setBody(Buffer().write(file.bytes))
    }
    get("chat/people") {
        val me = user()
        val q = query("q")?.trim().orEmpty()
        if (q.length < 2) return@get emptyList<PersonDto>()
        users.filter { it.id != me.id && (it.username.contains(q, true) || it.displayName().contains(q, true)) }
            .take(20).map { it.person() }
    }
    post("chat/direct-conversation") {
        val me = user()
        val target = userById(longQuery("targetUserId") ?: badRequest("targetUserId is required")) ?: notFound("No such user")
        if (target.id == me.id) badRequest("You cannot message yourself")
        val conversation = chat.conversations.find { it.direct && me.id in it.members && target.id in it.members }
            ?: StubConversation(newId(), true, null, null, false, mutableListOf(me.id, target.id), me.id).also { chat.conversations += it }
        DirectConversationDto(conversationId = conversation.id, userId = target.id)
    }
    get("chat/groups/{id}/mentions") {
        val me = user()
        val conversation = server.conversation(longParam("id"))
        conversation.requireMember(me.id)
        val q = query("q")?.trim()?.removePrefix("@").orEmpty()
        conversation.members.filter { it != me.id }.mapNotNull { userById(it) }
            .filter { q.isEmpty() || it.username.startsWith(q, true) || it.displayName().contains(q, true) }
            .take(10).map { it.person() }
    }

    post("chat/groups") {
        val me = user()
        val body = body<CreateGroupRequest>()
        val name = body.name.trim()
        if (name.isEmpty() || name.length > MAX_GROUP_NAME) badRequest("A group name has 1 to $MAX_GROUP_NAME characters")
        val memberIds = body.memberIds.distinct().filter { it != me.id }
        if (memberIds.size < 2) badRequest("Pick at least two friends")
        memberIds.forEach { if (server.friendStatus(me.id, it) != "ACCEPTED") badRequest("Only friends can be added to a group") }
        val group = StubConversation(newId(), false, name, me.id, false, (listOf(me.id) + memberIds).toMutableList(), me.id)
        chat.conversations += group
        server.conversationDto(group, me.id)
    }
    post("chat/groups/{id}/join") {
        val me = user()
        val group = server.group(longParam("id"))
        if (!group.openJoin) forbidden("This group is closed")
        if (me.id !in group.members) server.addMember(group, me.id)
        server.conversationDto(group, me.id)
    }
    get("chat/groups/{id}/role") {
        val me = user()
        val group = server.group(longParam("id"))
        if (!group.openJoin) group.requireMember(me.id)
        GroupRoleDto(openJoin = group.openJoin, owner = group.ownerId == me.id, chatLocked = server.chatLocked(group), avatarUrl = group.avatarUrl)
    }
    get("chat/groups/{id}/members") {
        val me = user()
        val group = server.group(longParam("id"))
        if (!group.openJoin) group.requireMember(me.id)
        server.membersDto(group)
    }
    post("chat/groups/{id}/notify") {
        val me = user()
        val group = server.group(longParam("id"))
        group.requireMember(me.id)
        val enabled = query("enabled")?.toBooleanStrictOrNull() ?: badRequest("enabled is required")
        if (enabled) chat.notifyOff -= me.id to group.id else chat.notifyOff += me.id to group.id
        Unit
    }
    patch("chat/groups/{id}") {
        val group = server.ownedGroup(longParam("id"), user().id)
        val name = body<RenameGroupRequest>().name.trim()
        if (name.isEmpty() || name.length > MAX_GROUP_NAME) badRequest("A group name has 1 to $MAX_GROUP_NAME characters")
        group.name = name
        server.membersDto(group)
    }
    put("chat/groups/{id}/avatar") {
        val group = server.ownedGroup(longParam("id"), user().id)
        group.avatarUrl = body<SetGroupAvatarRequest>().avatarUrl.trim().takeIf { it.isNotEmpty() }
        server.membersDto(group)
    }
    post("chat/groups/{id}/members") {
        val me = user()
        val group = server.group(longParam("id"))
        group.requireMember(me.id)
        val ids = body<AddGroupMembersRequest>().memberIds.distinct().filter { it !in group.members }
        if (ids.isEmpty()) badRequest("Nobody new to add")
        ids.forEach { if (server.friendStatus(me.id, it) != "ACCEPTED") badRequest("Only friends can be added to a group") }
        ids.forEach { server.addMember(group, it) }
        server.membersDto(group)
    }
    delete("chat/groups/{id}/members/{userId}") {
        val me = user()
        val group = server.ownedGroup(longParam("id"), me.id)
        val target = longParam("userId")
        if (target == me.id) badRequest("The owner cannot remove themself")
        if (target !in group.members) notFound("Not a member")
        group.members -= target
        server.membersDto(group)
    }
    post("chat/groups/{id}/leave") {
        val me = user()
        val group = server.group(longParam("id"))
        group.requireMember(me.id)
        if (!group.openJoin && group.ownerId == me.id) forbidden("The owner must transfer the group before leaving")
        if (!group.openJoin && group.members.size <= 2) badRequest("A group of two cannot be left")
        group.members -= me.id
        if (group.ownerId == me.id) group.ownerId = group.members.firstOrNull()
        server.membersDto(group)
    }
    post("chat/groups/{id}/owner") {
        val me = user()
        val group = server.ownedGroup(longParam("id"), me.id)
        val target = body<TransferGroupOwnerRequest>().userId
        if (target == me.id) badRequest("You already own this group")
        if (target !in group.members) badRequest("The new owner must be a member")
        group.ownerId = target
        server.membersDto(group)
    }
    delete("chat/groups/{id}") {
        val group = server.ownedGroup(longParam("id"), user().id)
        chat.conversations -= group
        chat.messages.removeAll { it.conversationId == group.id }
        Unit
    }

    post("friend-requests") {
        val me = user()
        val receiver = userById(longQuery("receiverId") ?: badRequest("receiverId is required")) ?: notFound("No such user")
        if (receiver.id == me.id) badRequest("You cannot befriend yourself")
        when (server.friendStatus(me.id, receiver.id)) {
            "ACCEPTED" -> conflict("ALREADY_FRIENDS", "You are already friends")
            // The app recognises a duplicate request by this Vietnamese text ("already exists").
            "PENDING_SENT", "PENDING_RECEIVED" -> conflict("FRIEND_REQUEST_EXISTS", "Lời mời kết bạn đã tồn tại")
        }
        chat.friendRequests += StubFriendRequest(newId(), me.id, receiver.id, Instant.now())
        Unit
    }
    put("friend-requests/{id}/accept") { server.answerRequest(longParam("id"), user().id, "ACCEPTED") }
    put("friend-requests/{id}/reject") { server.answerRequest(longParam("id"), user().id, "REJECTED") }
    get("friend-requests/friends") {
        val me = user()
        chat.friendRequests.filter { it.status == "ACCEPTED" && (it.senderId == me.id || it.receiverId == me.id) }
            .mapNotNull { userById(if (it.senderId == me.id) it.receiverId else it.senderId)?.person() }
    }
    get("friend-requests/incoming") {
        val me = user()
        chat.friendRequests.filter { it.status == "PENDING" && it.receiverId == me.id }.mapNotNull { request ->
            userById(request.senderId)?.let { IncomingFriendDto(request.id, it.id, it.username, it.avatarUrl, request.createdAt.toString()) }
        }
    }
    get("friend-requests/batch-status") {
        val me = user()
        val ids = request.requestUrl?.queryParameterValues("targetIds").orEmpty()
            .flatMap { it.orEmpty().split(',') }.mapNotNull { it.trim().toLongOrNull() }
        ids.associate { it.toString() to server.friendStatus(me.id, it) }
    }

    get("users/public-profile/{username}") {
        val person = users.find { it.username.equals(param("username"), true) } ?: notFound("No such user")
        val seeded = chat.profiles[person.id]
        PublicProfileDto(
            username = person.username,
            displayName = person.displayName(),
            avatarUrl = person.avatarUrl,
            completedCourses = seeded?.completedCourses.orEmpty(),
            certificates = seeded?.certificates.orEmpty(),
            badges = seeded?.badges.orEmpty(),
        )
    }
}

fun StubUser.displayName(): String = "$firstName $lastName".trim().ifEmpty { username }

fun StubUser.person(): PersonDto = PersonDto(id, username, displayName(), avatarUrl)

fun StubServer.conversation(id: Long?): StubConversation =
    chat.conversations.find { it.id == id } ?: notFound("Conversation not found")

fun StubConversation.requireMember(userId: Long) {
    if (userId !in members) forbidden("You are not a member of this conversation")
}

/** Shown in the user's inbox: their direct chats (once one has messages, or they opened it), their groups, every open group. */
fun StubServer.listedFor(conversation: StubConversation, userId: Long): Boolean = when {
    conversation.direct -> userId in conversation.members &&
        (conversation.createdBy == userId || chat.messages.any { it.conversationId == conversation.id })
    else -> conversation.openJoin || userId in conversation.members
}

private fun StubServer.group(id: Long): StubConversation {
    val conversation = conversation(id)
    if (conversation.direct) notFound("Group not found")
    return conversation
}

/** A group that [userId] owns, else 403. */
private fun StubServer.ownedGroup(id: Long, userId: Long): StubConversation {
    val group = group(id)
    if (group.ownerId != userId) forbidden("Only the group owner can do this")
    return group
}

/** A message of a conversation that [userId] is a member of. */
private fun StubServer.memberMessage(id: Long, userId: Long): StubMessage {
    val message = chat.messages.find { it.id == id } ?: notFound("Message not found")
    conversation(message.conversationId).requireMember(userId)
    if (message.deleted) badRequest("The message was deleted")
    return message
}

private fun StubServer.ownMessage(id: Long, userId: Long): StubMessage {
    val message = memberMessage(id, userId)
    if (message.senderId != userId) forbidden("Only the sender can change a message")
    return message
}

private fun StubServer.setPinned(id: Long, userId: Long, pinned: Boolean): ChatMessageDto {
    val message = memberMessage(id, userId)
    val conversation = conversation(message.conversationId)
    if (!conversation.direct && !conversation.openJoin && conversation.ownerId != userId) forbidden("Only the group owner can pin")
    if (pinned && message.pinnedAt == null) message.pinnedAt = Instant.now()
    if (!pinned) message.pinnedAt = null
    publishChat("/topic/chat/${conversation.id}/pin") { messageDto(message, it) }
    return messageDto(message, userId)
}

/** A closed group with a pinned message is in announcement mode: only its owner writes. */
fun StubServer.chatLocked(conversation: StubConversation): Boolean =
    !conversation.direct && !conversation.openJoin &&
        chat.messages.any { it.conversationId == conversation.id && it.pinnedAt != null }

private fun StubServer.addMember(group: StubConversation, userId: Long) {
    group.members += userId
    chat.lastRead[userId to group.id] = chat.messages.lastOrNull { it.conversationId == group.id }?.id ?: 0L
}

fun StubServer.markRead(conversation: StubConversation, userId: Long) {
    chat.lastRead[userId to conversation.id] = chat.messages.lastOrNull { it.conversationId == conversation.id }?.id ?: 0L
}

fun StubServer.unread(conversation: StubConversation, userId: Long): Long {
    if (userId !in conversation.members) return 0
    val read = chat.lastRead[userId to conversation.id] ?: 0L
    return chat.messages.count { it.conversationId == conversation.id && it.id > read && it.senderId != userId && !it.deleted }.toLong()
}

fun StubServer.beat(conversation: StubConversation, userId: Long, online: Boolean) {
    if (online) chat.presence[userId to conversation.id] = System.currentTimeMillis() else chat.presence -= userId to conversation.id
}

fun StubServer.isOnline(conversationId: Long, userId: Long): Boolean =
    (chat.presence[userId to conversationId] ?: 0L) > System.currentTimeMillis() - PRESENCE_TTL_MS

/** NONE, PENDING_SENT, PENDING_RECEIVED or ACCEPTED, as [me] sees [other]. */
fun StubServer.friendStatus(me: Long, other: Long): String {
    val request = chat.friendRequests.lastOrNull {
        it.status != "REJECTED" && ((it.senderId == me && it.receiverId == other) || (it.senderId == other && it.receiverId == me))
    } ?: return "NONE"
    return when {
        request.status == "ACCEPTED" -> "ACCEPTED"
        request.senderId == me -> "PENDING_SENT"
        else -> "PENDING_RECEIVED"
    }
}

private fun StubServer.answerRequest(id: Long, userId: Long, status: String) {
    val request = chat.friendRequests.find { it.id == id } ?: notFound("Friend request not found")
    if (request.receiverId != userId) forbidden("This request is not yours to answer")
    if (request.status != "PENDING") badRequest("The request was already answered")
    request.status = status
}

fun StubServer.conversationDto(conversation: StubConversation, viewerId: Long): ChatConversationDto {
    val last = chat.messages.lastOrNull { it.conversationId == conversation.id && !it.deleted }
    val lastText = last?.let { it.content?.takeIf { c -> c.isNotBlank() } ?: it.attachmentName }
    val joined = viewerId in conversation.members
    if (conversation.direct) {
        val peer = userById(conversation.members.first { it != viewerId })
        return ChatConversationDto(
            conversationId = conversation.id,
            courseTitle = DIRECT_TITLE,
            userId = peer?.id,
            username = peer?.username,
            fullName = peer?.displayName(),
            avatarUrl = peer?.avatarUrl,
            lastMessage = lastText,
            lastMessageAt = last?.createdAt?.toString(),
            unreadCount = unread(conversation, viewerId),
        )
    }
    return ChatConversationDto(
        conversationId = conversation.id,
        avatarUrl = conversation.avatarUrl,
        lastMessage = lastText,
        lastMessageAt = last?.createdAt?.toString(),
        unreadCount = unread(conversation, viewerId),
        groupName = conversation.name,
        memberCount = conversation.members.size,
        openJoin = conversation.openJoin,
        joined = joined,
        notify = joined && (viewerId to conversation.id) !in chat.notifyOff,
    )
}

fun StubServer.membersDto(group: StubConversation): GroupMembersDto = GroupMembersDto(
    ownerId = group.ownerId,
    name = group.name,
    avatarUrl = group.avatarUrl,
    members = group.members.mapNotNull { userById(it)?.person() },
    openJoin = group.openJoin,
)

/** The message as [viewerId] sees it (`isRead`: read by the viewer, or for the viewer's own: by all others). */
fun StubServer.messageDto(message: StubMessage, viewerId: Long): ChatMessageDto {
    val conversation = chat.conversations.find { it.id == message.conversationId }
    val readers = conversation?.members.orEmpty().filter { it != message.senderId }
    val readBy = { id: Long -> (chat.lastRead[id to message.conversationId] ?: 0L) >= message.id }
    val replied = message.replyToMessageId?.let { id -> chat.messages.find { it.id == id } }
    return ChatMessageDto(
        id = message.id,
        conversationId = message.conversationId,
        content = message.content,
        senderRole = "USER",
        isRead = if (viewerId == message.senderId) readers.isNotEmpty() && readers.all(readBy) else readBy(viewerId),
        createdAt = message.createdAt.toString(),
        senderName = userById(message.senderId)?.username,
        replyToMessageId = message.replyToMessageId,
        replyToContent = replied?.takeIf { !it.deleted }?.let { it.content?.takeIf { c -> c.isNotBlank() } ?: it.attachmentName },
        attachmentUrl = message.attachmentUrl,
        attachmentName = message.attachmentName,
        attachmentType = message.attachmentType,
        isDeleted = message.deleted,
        editedAt = message.editedAt?.toString(),
        isPinned = message.pinnedAt != null,
        mentionAll = message.mentionAll,
        reactions = message.reactions.map { (emoji, ids) -> ChatReactionDto(emoji, ids.size, ids.toList()) },
    )
}

private fun StubServer.seedChat() {
    val me = user("student").id
    val linh = StubUser(newId(), "linh", "linh@selnovik.test", "0900000003", SEED_PASSWORD, "Linh", "Pham").also { users += it }.id
    val minh = StubUser(newId(), "minh", "minh@selnovik.test", "0900000004", SEED_PASSWORD, "Minh", "Le").also { users += it }.id
    val quang = StubUser(newId(), "quang", "quang@selnovik.test", "0900000005", SEED_PASSWORD, "Quang", "Vo").also { users += it }.id
    val now = Instant.now()
    fun ago(minutes: Long) = now.minusSeconds(minutes * 60)
    chat.friendRequests += StubFriendRequest(newId(), me, linh, ago(5000)).apply { status = "ACCEPTED" }
    chat.friendRequests += StubFriendRequest(newId(), minh, me, ago(4000)).apply { status = "ACCEPTED" }
    chat.friendRequests += StubFriendRequest(newId(), linh, minh, ago(3000)).apply { status = "ACCEPTED" }
    chat.friendRequests += StubFriendRequest(newId(), quang, me, ago(60))

    val direct = StubConversation(newId(), true, null, null, false, mutableListOf(me, linh), me)
    val group = StubConversation(newId(), false, "Kotlin study group", me, false, mutableListOf(me, linh, minh), me)
    val open = StubConversation(newId(), false, "SelnoVik community", linh, true, mutableListOf(linh, minh), linh)
    chat.conversations += listOf(direct, group, open)
    fun say(conversation: StubConversation, sender: Long, minutes: Long, text: String) =
        StubMessage(newId(), conversation.id, sender, text, ago(minutes)).also { chat.messages += it }
    fun readAll(conversation: StubConversation, vararg readers: Long) = readers.forEach { markRead(conversation, it) }
    say(direct, me, 300, "Hi Linh, did you finish the quiz?")
    say(direct, linh, 290, "Yes! The last question was tricky.")
    say(direct, me, 280, "Which one, the coroutine scope?")
    readAll(direct, me, linh)
    say(direct, linh, 30, "Right. Shall we revise tonight?")
    say(direct, linh, 29, "@student I'll share my notes")
    readAll(direct, linh)
    say(group, me, 1440, "Welcome to the group!").reactions["❤️"] = linkedSetOf(linh)
    say(group, minh, 1400, "Thanks for adding me")
    say(group, linh, 1300, "Lesson 3 notes are up").reactions["👍"] = linkedSetOf(me, minh)
    readAll(group, me, linh)
    say(group, minh, 120, "Meeting at 8 tomorrow?")
    readAll(group, minh)
    say(open, linh, 2000, "This is the place to meet other students.")
    say(open, minh, 1900, "Hello everyone")
    readAll(open, linh, minh)

    chat.profiles[linh] = PublicProfileDto(
        completedCourses = listOf(PublicProfileCourseDto(101, "Kotlin basics", null, 100)),
        certificates = listOf(PublicProfileCertificateDto(201, "Kotlin basics", "SV-2026-0001", ago(10_000).toString())),
        badges = listOf(PublicProfileBadgeDto("🔥", "Streak", "Seven days of study in a row")),
    )
}
