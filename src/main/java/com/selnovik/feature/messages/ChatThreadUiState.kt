package com.selnovik.feature.messages

import com.selnovik.feature.messages.data.ChatLinkStatus
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatMessageItem
import com.selnovik.feature.messages.model.ChatPerson

/**
 * Screen state for one chat thread; the three role-derived flags below are computed, not stored,
 * so copy() with a new role or lock field updates them. Until roomRoleReady is true,
 * announcementLocked and pinLocksChat stay false, and canPinMessages is false in a closed group,
 * which also needs a non-null myUserId. Example: a closed group (isGroup true, openJoin false)
 * with chatLocked true, roomOwner false and roomRoleReady true gives announcementLocked true; the
 * same state with openJoin true gives false, and canPinMessages becomes true.
 */
data class ChatThreadUiState(
    val title: String,
    val subtitle: String,
    val isDirect: Boolean,
    val isGroup: Boolean = false,
    val avatarUrl: String?,
    /** The other party's username on a direct thread. */
    val peerUsername: String? = null,
    /** My own username. */
    val myUsername: String? = null,
    /** My own user id. */
    val myUserId: Long? = null,
    val isLoading: Boolean = false,
    val isSending: Boolean = false,
    val isLoadingOlder: Boolean = false,
    val hasOlder: Boolean = false,
    val messages: List<ChatMessageItem> = emptyList(),
    /** Pinned messages for this thread. */
    val pinned: List<ChatMessageItem> = emptyList(),
    val errorMessage: String? = null,
    /** True when the opening history fetch failed — distinct from a genuinely empty thread. */
    val historyFailed: Boolean = false,
    val liveStatus: ChatLinkStatus = ChatLinkStatus.Connecting,
    /** Someone in the thread is typing; [peerTypingName] names them in a group. */
    val peerTyping: Boolean = false,
    val peerTypingName: String? = null,
    /** How many members are typing in a group. */
    val typingCount: Int = 0,
    /** Peer is connected to the realtime link (direct threads). */
    val peerOnline: Boolean = false,
    /** A message id to scroll to; [focusNonce] re-arms it even for the same id. */
    val focusMessageId: Long? = null,
    val focusNonce: Int = 0,
    /** The first unread message when the thread opened: the unread divider's anchor. */
    val unreadDividerMessageId: Long? = null,
    /** The forward sheet's recipient list and its lazy-fetch state. */
    val forwardChoices: List<ChatConversation> = emptyList(),
    val forwardChoicesLoading: Boolean = false,
    val forwardChoicesError: String? = null,
    /** The people `@` can mention. Empty until loaded. */
    val mentions: List<ChatPerson> = emptyList(),
    /** This group is open (self-join). False for non-groups. */
    val openJoin: Boolean = false,
    /** I'm the owner of this group. Defaults false. */
    val roomOwner: Boolean = false,
    /** [roomOwner] has been confirmed. */
    val roomRoleReady: Boolean = false,
    /** The owner-set lock flag. */
    val chatLocked: Boolean = false,
) {
    /** Announcement mode: a chat-locked group blocks a non-owner's send.
     *  Stays off until [roomRoleReady] confirms the role. Open rooms never lock. */
    val announcementLocked: Boolean
        get() = roomRoleReady && isGroup && !openJoin && !roomOwner && chatLocked

    /** Whether messages can be pinned: always outside groups and in open groups,
     *  otherwise only for a confirmed owner. */
    val canPinMessages: Boolean
        get() = !isGroup || openJoin
            || (roomRoleReady && myUserId != null && roomOwner)

    /** True for the confirmed owner of a group that isn't open. */
    val pinLocksChat: Boolean
        get() = roomRoleReady && isGroup && !openJoin && roomOwner
}
