package com.selnovik.feature.messages.data

import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.api.ChatApi
import com.selnovik.core.network.api.UserApi
import com.selnovik.core.network.model.AddGroupMembersRequest
import com.selnovik.core.network.model.ChatConversationDto
import com.selnovik.core.network.model.ChatMessageDto
import com.selnovik.core.network.model.ChatReactionRequest
import com.selnovik.core.network.model.CreateGroupRequest
import com.selnovik.core.network.model.EditChatMessageRequest
import com.selnovik.core.network.model.PresenceBeatRequest
import com.selnovik.core.network.model.RenameGroupRequest
import com.selnovik.core.network.model.SendChatMessageRequest
import com.selnovik.core.network.model.SetGroupAvatarRequest
import com.selnovik.core.network.model.TransferGroupOwnerRequest
import com.selnovik.feature.messages.parseChatInstant
import com.selnovik.feature.messages.model.ChatConversation
import com.selnovik.feature.messages.model.ChatMessageItem
import com.selnovik.feature.messages.model.ChatPerson
import com.selnovik.feature.messages.model.ChatReaction
import com.selnovik.feature.messages.model.FriendRequestItem
import com.selnovik.feature.messages.model.GroupRole
import com.selnovik.feature.messages.model.GroupRoster
import com.selnovik.feature.messages.model.PersonBadge
import com.selnovik.feature.messages.model.PersonCertificate
import com.selnovik.feature.messages.model.PersonCourse
import com.selnovik.feature.messages.model.PublicPerson
import com.selnovik.core.network.model.GroupMembersDto
import com.selnovik.core.network.model.IncomingFriendDto
import com.selnovik.core.network.model.PersonDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class ChatRepository @Inject constructor(
    internal val chatApi: ChatApi,
    internal val userApi: UserApi,
    private val safeApiCaller: SafeApiCaller,
    private val languageStore: ContentLanguageStore,
) {
    /** True khi app đang ở foreground. */
    @Volatile var appInForeground: Boolean = false

    /** True khi màn Messages đang hiển thị. */
    @Volatile var messagesVisible: Boolean = false

    @Volatile
    var openConversationId: Long = 0L
        private set

    fun setOpenConversation(conversationId: Long) {
        openConversationId = conversationId.coerceAtLeast(0L)
    }

    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()
    private val studentUnread = HashMap<Long, Int>()
    private var unreadEpoch = 0

    suspend fun refreshUnread(): AppResult<Int> =
        when (val result = loadConversations()) {
            is AppResult.Success -> AppResult.Success(unreadCount.value)
            is AppResult.Error -> result
        }

    fun bumpUnread(conversationId: Long): Boolean =
        synchronized(studentUnread) {
            if (conversationId <= 0L || conversationId !in studentUnread) return@synchronized false
            unreadEpoch++
            studentUnread[conversationId] = (studentUnread[conversationId] ?: 0) + 1
            publishStudentUnread()
            true
        }

    /** Đưa số chưa đọc của mọi hội thoại đã biết về 0 nhưng vẫn giữ danh sách hội thoại. */
    fun clearStudentUnread() {
        synchronized(studentUnread) {
            unreadEpoch++
            studentUnread.replaceAll { _, _ -> 0 }
            _unreadCount.value = 0
        }
    }

    fun clearUnread() {
        synchronized(studentUnread) {
            unreadEpoch++
            studentUnread.clear()
            _unreadCount.value = 0
        }
    }

    suspend fun loadConversations(): AppResult<List<ChatConversation>> {
        val epoch = synchronized(studentUnread) { unreadEpoch }
        return when (val result = safeApiCaller.call { chatApi.myConversations() }) {
            is AppResult.Success -> {
                val conversations = result.data.map { it.toModel() }
                    .filter { it.isDirect || it.isGroup }
                    .sortedByDescending { it.lastMessageAt }
                replaceStudentUnread(conversations, epoch)
                AppResult.Success(conversations)
            }
            is AppResult.Error -> result
        }
    }

    suspend fun loadHistory(conversationId: Long, page: Int): AppResult<List<ChatMessageItem>> =
        when (
            val result = safeApiCaller.call {
                chatApi.history(
                    conversationId = conversationId,
                    page = page,
                    size = HISTORY_PAGE_SIZE,
                )
            }
        ) {
            is AppResult.Success -> AppResult.Success(result.data.map { toMessageItem(it) })
            is AppResult.Error -> result
        }

    suspend fun send(
        conversationId: Long,
        content: String,
        replyToMessageId: Long? = null,
        attachmentUrl: String? = null,
        attachmentName: String? = null,
        attachmentType: String? = null,
    ): AppResult<ChatMessageItem> =
        when (
            val result = safeApiCaller.call {
                chatApi.send(
                    SendChatMessageRequest(
                        conversationId = conversationId,
                        content = content,
                        replyToMessageId = replyToMessageId,
                        attachmentUrl = attachmentUrl,
                        attachmentName = attachmentName,
                        attachmentType = attachmentType,
                    )
                )
            }
        ) {
            is AppResult.Success -> AppResult.Success(toMessageItem(result.data))
            is AppResult.Error -> result
        }

    suspend fun edit(messageId: Long, content: String): AppResult<ChatMessageItem> =
        when (
            val result = safeApiCaller.call {
                chatApi.editMessage(messageId, EditChatMessageRequest(content))
            }
        ) {
            is AppResult.Success -> AppResult.Success(toMessageItem(result.data))
            is AppResult.Error -> result
        }

    suspend fun pinned(conversationId: Long): AppResult<List<ChatMessageItem>> {
        return when (val result = safeApiCaller.call { chatApi.pinnedMessages(conversationId) }) {
            is AppResult.Success -> AppResult.Success(result.data.map { toMessageItem(it) })
            is AppResult.Error -> result
        }
    }

    suspend fun react(messageId: Long, emoji: String): AppResult<ChatMessageItem> {
        return when (val result = safeApiCaller.call { chatApi.react(messageId, ChatReactionRequest(emoji)) }) {
            is AppResult.Success -> AppResult.Success(toMessageItem(result.data))
            is AppResult.Error -> result
        }
    }

    suspend fun pin(messageId: Long): AppResult<ChatMessageItem> {
        return when (val result = safeApiCaller.call { chatApi.pinMessage(messageId) }) {
            is AppResult.Success -> AppResult.Success(toMessageItem(result.data))
            is AppResult.Error -> result
        }
    }

    suspend fun unpin(messageId: Long): AppResult<ChatMessageItem> {
        return when (val result = safeApiCaller.call { chatApi.unpinMessage(messageId) }) {
            is AppResult.Success -> AppResult.Success(toMessageItem(result.data))
            is AppResult.Error -> result
        }
    }

    // Body của response được đóng ngay vì chỉ cần mã trạng thái.
    suspend fun delete(messageId: Long): AppResult<Unit> =
        safeApiCaller.callUnit { chatApi.deleteMessage(messageId).also { it.body()?.close() } }

    suspend fun uploadImage(
        bytes: ByteArray,
        filename: String,
        mimeType: String,
    ): AppResult<Pair<String, String>> =
        upload(
            bytes,
            filename,
            mimeType,
            "IMAGE",
            L10n.text(L10nKey.chatPhotoLoadFailed, languageStore.current),
        )

    suspend fun uploadDocument(
        bytes: ByteArray,
        filename: String,
        mimeType: String,
    ): AppResult<Pair<String, String>> =
        upload(
            bytes,
            filename,
            mimeType,
            "DOCUMENT",
            L10n.text(L10nKey.chatFileLoadFailed, languageStore.current),
        )

    /** Tải video lên từ một RequestBody có sẵn, phân loại VIDEO. */
    suspend fun uploadVideo(
        filename: String,
        mimeType: String,
        body: RequestBody,
    ): AppResult<Pair<String, String>> =
        uploadPart(body, filename, "VIDEO", L10n.text(L10nKey.videoUploadFailed, languageStore.current))

    private suspend fun upload(
        bytes: ByteArray,
        filename: String,
        mimeType: String,
        pathCategory: String,
        fallback: String,
    ): AppResult<Pair<String, String>> {
        val body = bytes.toRequestBody(mimeType.toMediaTypeOrNull() ?: "application/octet-stream".toMediaType())
        return uploadPart(body, filename, pathCategory, fallback)
    }

    /** Gửi file dạng multipart; trả (url, tên file) hoặc lỗi [failure] khi server không trả url. */
    private suspend fun uploadPart(
        body: RequestBody,
        filename: String,
        pathCategory: String,
        failure: String,
    ): AppResult<Pair<String, String>> {
        val part = MultipartBody.Part.createFormData("file", filename, body)
        return when (
            val result = safeApiCaller.call {
                chatApi.uploadImage(part, pathCategory = pathCategory)
            }
        ) {
            is AppResult.Success -> {
                val asset = result.data
                val url = asset.url?.takeIf { it.isNotBlank() }
                    ?: return AppResult.Error(failure)
                AppResult.Success(url to (asset.filename?.takeIf { it.isNotBlank() } ?: filename))
            }
            is AppResult.Error -> result
        }
    }

    /** Tìm thành viên trong hội thoại để @mention theo tiền tố. */
    suspend fun mentionMembers(
        conversationId: Long,
        prefix: String,
    ): AppResult<List<ChatPerson>> =
        when (val result = safeApiCaller.call { chatApi.mentionMembers(conversationId, prefix) }) {
            is AppResult.Success -> AppResult.Success(
                result.data.map { it.toPerson(studentName = L10n.text(L10nKey.student, languageStore.current)) }
            )
            is AppResult.Error -> result
        }

    suspend fun searchPeople(query: String): AppResult<List<ChatPerson>> {
        val people = when (val result = safeApiCaller.call { chatApi.searchPeople(query) }) {
            is AppResult.Success -> result.data.map { it.toPerson(studentName = L10n.text(L10nKey.student, languageStore.current)) }
            is AppResult.Error -> return result
        }
        if (people.isEmpty()) return AppResult.Success(people)
        val statuses = friendStatuses(people.map { it.id })
        return AppResult.Success(people.map { person -> person.copy(friendStatus = statuses[person.id] ?: person.friendStatus) })
    }

    suspend fun groupRole(conversationId: Long): AppResult<GroupRole> =
        when (val result = safeApiCaller.call { chatApi.groupRole(conversationId) }) {
            is AppResult.Success -> {
                val role = result.data
                AppResult.Success(
                    GroupRole(
                        openJoin = role.openJoin,
                        owner = role.owner,
                        chatLocked = role.chatLocked,
                        avatarUrl = role.avatarUrl?.takeIf { v -> v.isNotBlank() },
                    )
                )
            }
            is AppResult.Error -> result
        }

    suspend fun groupMembers(
        conversationId: Long,
    ): AppResult<GroupRoster> =
        when (val result = safeApiCaller.call { chatApi.groupMembers(conversationId) }) {
            is AppResult.Success -> AppResult.Success(result.data.toRoster(L10n.text(L10nKey.student, languageStore.current)))
            is AppResult.Error -> result
        }

    suspend fun addGroupMembers(
        conversationId: Long,
        memberIds: List<Long>,
    ): AppResult<GroupRoster> =
        when (val result = safeApiCaller.call { chatApi.addGroupMembers(conversationId, AddGroupMembersRequest(memberIds)) }) {
            is AppResult.Success -> AppResult.Success(result.data.toRoster(L10n.text(L10nKey.student, languageStore.current)))
            is AppResult.Error -> result
        }

    /** Chuyển quyền chủ nhóm cho thành viên khác; trả danh sách thành viên mới. */
    suspend fun transferGroupOwner(conversationId: Long, userId: Long): AppResult<GroupRoster> =
        when (val result = safeApiCaller.call { chatApi.transferGroupOwner(conversationId, TransferGroupOwnerRequest(userId)) }) {
            is AppResult.Success -> AppResult.Success(result.data.toRoster(L10n.text(L10nKey.student, languageStore.current)))
            is AppResult.Error -> result
        }

    /** Xoá một thành viên khỏi nhóm; trả danh sách thành viên mới. */
    suspend fun removeGroupMember(conversationId: Long, userId: Long): AppResult<GroupRoster> =
        when (val result = safeApiCaller.call { chatApi.removeGroupMember(conversationId, userId) }) {
            is AppResult.Success -> AppResult.Success(result.data.toRoster(L10n.text(L10nKey.student, languageStore.current)))
            is AppResult.Error -> result
        }

    /** Rời nhóm. */
    suspend fun leaveGroup(conversationId: Long): AppResult<Unit> =
        when (val result = safeApiCaller.call { chatApi.leaveGroup(conversationId) }) {
            is AppResult.Success -> AppResult.Success(Unit)
            is AppResult.Error -> result
        }

    suspend fun setGroupAvatar(
        conversationId: Long,
        avatarUrl: String,
    ): AppResult<GroupRoster> =
        when (val result = safeApiCaller.call { chatApi.setGroupAvatar(conversationId, SetGroupAvatarRequest(avatarUrl)) }) {
            is AppResult.Success -> AppResult.Success(result.data.toRoster(L10n.text(L10nKey.student, languageStore.current)))
            is AppResult.Error -> result
        }

    suspend fun renameGroup(
        conversationId: Long,
        name: String,
    ): AppResult<GroupRoster> =
        when (val result = safeApiCaller.call { chatApi.renameGroup(conversationId, RenameGroupRequest(name)) }) {
            is AppResult.Success -> AppResult.Success(result.data.toRoster(L10n.text(L10nKey.student, languageStore.current)))
            is AppResult.Error -> result
        }

    suspend fun disbandGroup(conversationId: Long): AppResult<Unit> =
        safeApiCaller.callUnit { chatApi.disbandGroup(conversationId).also { it.body()?.close() } }

    suspend fun friends(): AppResult<List<ChatPerson>> =
        when (val result = safeApiCaller.call { chatApi.friends() }) {
            is AppResult.Success -> AppResult.Success(
                result.data.map {
                    it.toPerson(status = "ACCEPTED", studentName = L10n.text(L10nKey.student, languageStore.current))
                }
            )
            is AppResult.Error -> result
        }

    suspend fun incomingRequests(): AppResult<List<FriendRequestItem>> =
        when (val result = safeApiCaller.call { chatApi.incomingFriendRequests() }) {
            is AppResult.Success -> AppResult.Success(
                result.data.map { it.toRequest(studentName = L10n.text(L10nKey.student, languageStore.current)) }
            )
            is AppResult.Error -> result
        }

    suspend fun sendFriendRequest(userId: Long): AppResult<Unit> =
        safeApiCaller.callUnit { chatApi.sendFriendRequest(userId).also { it.body()?.close() } }

    suspend fun acceptFriendRequest(requestId: Long): AppResult<Unit> =
        safeApiCaller.callUnit { chatApi.acceptFriendRequest(requestId).also { it.body()?.close() } }

    suspend fun rejectFriendRequest(requestId: Long): AppResult<Unit> =
        safeApiCaller.callUnit { chatApi.rejectFriendRequest(requestId).also { it.body()?.close() } }

    /** Tham gia nhóm mở; trả hội thoại của nhóm. */
    suspend fun joinOpenGroup(conversationId: Long): AppResult<ChatConversation> =
        when (val result = safeApiCaller.call { chatApi.joinGroup(conversationId) }) {
            is AppResult.Success -> AppResult.Success(result.data.toModel())
            is AppResult.Error -> result
        }

    /** Bật/tắt thông báo cho một cuộc trò chuyện. */
    suspend fun setGroupNotify(conversationId: Long, enabled: Boolean): AppResult<Unit> =
        safeApiCaller.callUnit { chatApi.setGroupNotify(conversationId, enabled).also { it.body()?.close() } }

    /** Tạo nhóm mới với các thành viên đã chọn; trả hội thoại vừa tạo. */
    suspend fun createGroup(
        name: String,
        memberIds: List<Long>,
    ): AppResult<ChatConversation> =
        when (val result = safeApiCaller.call { chatApi.createGroup(CreateGroupRequest(name, memberIds)) }) {
            is AppResult.Success -> AppResult.Success(result.data.toModel())
            is AppResult.Error -> result
        }

    suspend fun openDirect(targetUserId: Long): AppResult<Long> =
        when (val result = safeApiCaller.call { chatApi.directConversation(targetUserId) }) {
            is AppResult.Success -> AppResult.Success(result.data.conversationId)
            is AppResult.Error -> result
        }

    private suspend fun friendStatuses(ids: List<Long>): Map<Long, String> {
        if (ids.isEmpty()) return emptyMap()
        return when (val result = safeApiCaller.call { chatApi.friendStatus(ids) }) {
            is AppResult.Success -> result.data.entries.mapNotNull { (id, status) -> id.toLongOrNull()?.to(status) }.toMap()
            is AppResult.Error -> emptyMap()
        }
    }

    /** Hồ sơ công khai của 1 user theo username. */
    suspend fun publicProfile(username: String): AppResult<PublicPerson> {
        val key = username.trim()
        if (key.isEmpty()) return AppResult.Error(L10n.text(L10nKey.chatPersonNotFound, languageStore.current))
        return when (val result = safeApiCaller.call { userApi.publicProfile(key) }) {
            is AppResult.Success -> {
                val dto = result.data
                val display = dto.displayName?.trim().orEmpty().ifBlank { dto.username?.trim().orEmpty() }
                if (display.isEmpty()) {
                    AppResult.Error(L10n.text(L10nKey.chatPersonNotFound, languageStore.current))
                } else {
                    AppResult.Success(
                        PublicPerson(
                            username = dto.username?.trim()?.takeIf { it.isNotBlank() } ?: key,
                            displayName = display,
                            avatarUrl = dto.avatarUrl?.takeIf { it.isNotBlank() },
                            courses = dto.completedCourses.orEmpty()
                                .mapNotNull { c ->
                                    val title = c.title?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                                    PersonCourse(
                                        title = title,
                                        thumbnailUrl = c.thumbnailUrl?.trim()?.takeIf { it.isNotEmpty() },
                                        progressPercent = (c.progressPercent ?: 100).coerceIn(0, 100),
                                    )
                                },
                            certificates = dto.certificates.orEmpty()
                                .mapNotNull { c ->
                                    PersonCertificate(
                                        courseTitle = c.courseTitle?.trim()?.takeIf { it.isNotEmpty() }
                                            ?: return@mapNotNull null,
                                        certCode = c.certCode?.trim()?.takeIf { it.isNotEmpty() },
                                        issuedAt = c.issuedAt?.trim()?.takeIf { it.isNotEmpty() },
                                    )
                                },
                            badges = dto.badges.orEmpty()
                                .mapNotNull { b ->
                                    val name = b.name?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                                    PersonBadge(
                                        code = b.code?.trim()?.takeIf { it.isNotBlank() } ?: name,
                                        name = name,
                                        description = b.description?.trim()
                                            ?.takeIf { it.isNotEmpty() && !it.equals(name, ignoreCase = true) },
                                    )
                                },
                        )
                    )
                }
            }
            is AppResult.Error -> result
        }
    }

    /** Gửi heartbeat hiện diện; trả peerOnline của đối phương. */
    suspend fun beatPresence(conversationId: Long, online: Boolean): AppResult<Boolean> {
        if (conversationId <= 0L) return AppResult.Success(false)
        return when (
            val result = safeApiCaller.call {
                chatApi.beatPresence(PresenceBeatRequest(conversationId = conversationId, online = online))
            }
        ) {
            is AppResult.Success -> AppResult.Success(result.data?.peerOnline == true)
            is AppResult.Error -> result
        }
    }

    /** Báo đã đọc hội thoại và đưa số chưa đọc của nó về 0. */
    suspend fun markRead(conversationId: Long, isDirect: Boolean): AppResult<Unit> {
        val result = safeApiCaller.callUnit { chatApi.markRead(conversationId, isDirect).also { it.body()?.close() } }
        if (result is AppResult.Success) {
            synchronized(studentUnread) {
                unreadEpoch++
                if (conversationId in studentUnread) studentUnread[conversationId] = 0
                publishStudentUnread()
            }
        }
        return result
    }

    /** Đặt số tin chưa đọc của một hội thoại. */
    fun setConversationUnread(conversationId: Long, count: Int) {
        synchronized(studentUnread) {
            unreadEpoch++
            studentUnread[conversationId] = count.coerceAtLeast(0)
            publishStudentUnread()
        }
    }

    private fun replaceStudentUnread(conversations: List<ChatConversation>, epoch: Int) {
        synchronized(studentUnread) {
            if (epoch != unreadEpoch) return@synchronized
            studentUnread.clear()
            conversations.forEach { if ((it.isDirect || it.isGroup) && it.joined) studentUnread[it.id] = it.unreadCount }
            publishStudentUnread()
        }
    }

    private fun publishStudentUnread() {
        _unreadCount.value = studentUnread.values.sum()
    }

    private fun ChatConversationDto.toModel(): ChatConversation {
        val isGroup = !groupName.isNullOrBlank()
        val personName = fullName?.takeIf { it.isNotBlank() } ?: username?.takeIf { it.isNotBlank() }
        val isSupport = !isGroup && (
            courseTitle == "Hỗ trợ chung" ||
                courseId == 0L ||
                (courseId != null && courseId > 0L && courseTitle != "Tin nhắn trực tiếp")
            )
        val isDirect = !isGroup && !isSupport &&
            (courseTitle == "Tin nhắn trực tiếp" || personName != null)
        return ChatConversation(
            id = conversationId,
            title = when {
                isGroup -> groupName!!
                isDirect -> personName ?: L10n.text(L10nKey.student, languageStore.current)
                else -> "SelnoVik"
            },
            subtitle = when {
                isGroup -> courseTitle?.takeIf { it.isNotBlank() } ?: L10n.text(L10nKey.chatGroup, languageStore.current)
                isDirect -> ""
                else -> courseTitle?.takeIf { it.isNotBlank() } ?: L10n.text(L10nKey.chatGeneralSupport, languageStore.current)
            },
            isDirect = isDirect,
            isGroup = isGroup,
            avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
            peerUsername = if (isDirect) username?.takeIf { it.isNotBlank() } else null,
            lastMessage = lastMessage.orEmpty()
                .trim()
                .replace(Regex("\\s+"), " ")
                .ifBlank { L10n.text(L10nKey.chatNoMessages, languageStore.current) },
            lastMessageAt = parseChatInstant(lastMessageAt),
            unreadCount = unreadCount.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
            openJoin = openJoin,
            joined = joined,
            notify = notify,
        )
    }

    fun toMessageItem(dto: ChatMessageDto): ChatMessageItem {
        val deleted = dto.isDeleted == true
        val messageContent = dto.content?.trim().orEmpty()
        val image = if (!deleted && dto.attachmentType.equals("IMAGE", ignoreCase = true)) {
            dto.attachmentUrl?.takeIf { it.isNotBlank() }
        } else {
            null
        }
        val fallbackAttachmentName = dto.attachmentName?.trim().orEmpty()
        val video = if (!deleted && image == null && dto.attachmentType.equals("VIDEO", ignoreCase = true)) {
            dto.attachmentUrl?.takeIf { it.isNotBlank() }
        } else {
            null
        }
        val file = if (!deleted && image == null && video == null && (dto.attachmentType.equals("FILE", ignoreCase = true) || dto.attachmentType.equals("DOCUMENT", ignoreCase = true))) {
            dto.attachmentUrl?.takeIf { it.isNotBlank() }
        } else {
            null
        }
        val displayContent = when {
            deleted -> L10n.text(L10nKey.chatMessageDeleted, languageStore.current)
            messageContent.isNotEmpty() -> messageContent
            image == null && video == null && file == null -> fallbackAttachmentName
            else -> ""
        }
        return ChatMessageItem(
            id = dto.id,
            text = displayContent,
            senderName = dto.senderName?.takeIf { it.isNotBlank() } ?: "",
            senderRole = dto.senderRole?.takeIf { it.isNotBlank() } ?: "USER",
            createdAt = parseChatInstant(dto.createdAt),
            replyToMessageId = dto.replyToMessageId?.takeIf { !deleted && it > 0L },
            replyToContent = dto.replyToContent?.trim()?.takeIf { !deleted && it.isNotEmpty() },
            imageUrl = image,
            videoUrl = video,
            fileUrl = file,
            fileName = file?.let { fallbackAttachmentName.ifBlank { L10n.text(L10nKey.chatFile, languageStore.current) } },
            deleted = deleted,
            edited = !deleted && !dto.editedAt.isNullOrBlank(),
            pinned = !deleted && dto.isPinned == true,
            reactions = if (deleted) {
                emptyList()
            } else {
                dto.reactions.orEmpty().map {
                    ChatReaction(it.emoji, it.count, it.userIds)
                }
            },
        )
    }

    companion object {
        const val DIRECT_TITLE = "Tin nhắn trực tiếp"
        const val HISTORY_PAGE_SIZE = 50
    }
}

/* ------------------------------------------------------------------ *
 * DTO -> UI model mapping
 * ------------------------------------------------------------------ */

private fun PersonDto.toPerson(
    status: String = "NONE",
    studentName: String,
): ChatPerson =
    ChatPerson(
        id = id,
        name = displayName?.takeIf { it.isNotBlank() }
            ?: username?.takeIf { it.isNotBlank() }
            ?: studentName,
        username = username ?: "",
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
        friendStatus = status,
    )

/**
 * A null or blank sender username falls back to studentName, and a blank avatar URL becomes null.
 */
private fun IncomingFriendDto.toRequest(studentName: String): FriendRequestItem =
    FriendRequestItem(
        requestId = requestId,
        senderId = senderId,
        name = senderUsername?.takeIf { it.isNotBlank() } ?: studentName,
        avatarUrl = senderAvatarUrl?.takeIf { it.isNotBlank() },
    )

/**
 * Null members become an empty list, and each member gets the default "NONE" status. A null name
 * becomes "" after trimming.
 */
private fun GroupMembersDto.toRoster(studentName: String): GroupRoster =
    GroupRoster(
        ownerId = ownerId,
        name = name?.trim().orEmpty(),
        avatarUrl = avatarUrl?.takeIf { it.isNotBlank() },
        members = (members.orEmpty()).map { it.toPerson(studentName = studentName) },
        openJoin = openJoin,
    )
