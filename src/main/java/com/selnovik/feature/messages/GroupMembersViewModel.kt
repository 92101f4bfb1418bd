/*
 * Drives a group-members screen: it loads the roster and lets the user remove a member, transfer
 * ownership, leave, disband, rename the group, and set or clear the group photo. All screen data
 * lives in one GroupMembersUiState flow. Each action first checks the busy flags (removingId,
 * transferringId, leaving, disbanding, savingName, savingAvatar) and then runs its repository call
 * inside the shared gate Mutex, so calls to the server run one at a time. A successful call passes
 * the returned GroupRoster to applyRoster, which clears the busy flags. Results the screen handles
 * only once go out through the left, renamed and avatar shared flows.
 */
package com.selnovik.feature.messages

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.common.AppResult
import com.selnovik.feature.messages.data.ChatRepository
import com.selnovik.feature.messages.model.ChatPerson
import com.selnovik.feature.messages.model.GroupRoster
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@HiltViewModel
class GroupMembersViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val context: Context,
    private val chatRepository: ChatRepository,
    private val authRepository: AuthRepository,
    languageStore: ContentLanguageStore
) : ViewModel() {
    /**
     * Read synchronously by text(), so localized messages use whatever language is current when
     * they are built.
     */
    val language: StateFlow<AppLanguage> = languageStore.language

    /**
     * A missing key yields 0, and every action, including refresh, treats an id of 0 or less as
     * having no group and does nothing.
     */
    private val conversationId: Long = savedStateHandle["conversationId"] ?: 0L
    private val _uiState = MutableStateFlow(GroupMembersUiState())
    val uiState: StateFlow<GroupMembersUiState> = _uiState.asStateFlow()
    /**
     * Serializes refresh and every repository-calling action, so a roster from one call cannot
     * interleave with another call's state writes.
     */
    private val gate = Mutex()

    /**
     * Fires after a successful leave or disband. With no replay, an emission while nothing is
     * collecting is dropped.
     */
    private val _left = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val left: SharedFlow<Unit> = _left.asSharedFlow()
    /**
     * Carries the trimmed name the server returned after a rename.
     */
    private val _renamed = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val renamed: SharedFlow<String> = _renamed.asSharedFlow()

    // Phát URL ảnh nhóm mới sau khi lưu thành công.
    private val _avatar = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val avatar: SharedFlow<String> = _avatar.asSharedFlow()

    init {
        // Theo dõi phiên đăng nhập để biết người dùng hiện tại (myUserId).
        viewModelScope.launch {
            // A null session clears myUserId, which makes every owner-only check below fail.
            authRepository.sessionFlow.collect { session ->
                _uiState.update { it.copy(myUserId = session?.userId) }
            }
        }
    }

    private fun text(key: L10nKey): String = L10n.text(key, language.value)

    /**
     * Reloads the roster. It keeps the current list visible while loading and only shows a full
     * error when there is nothing to show.
     */
    fun refresh() {
        if (conversationId <= 0L) {
            _uiState.update { it.copy(isLoading = false, errorMessage = text(L10nKey.groupNotFound)) }
            return
        }
        viewModelScope.launch {
            // The busy check runs inside the lock, so a refresh queued behind leave, disband or
            // rename sees their flags, which were set before they launched, and returns.
            gate.withLock {
                // Có thao tác đang chạy (onNameDraft không khoá) → đừng ghi đè draft/saving bằng roster cũ.
                val cur = _uiState.value
                if (cur.removingId != null || cur.transferringId != null || cur.leaving ||
                    cur.disbanding || cur.savingName || cur.savingAvatar) return@withLock
                // The spinner shows only on the first load. For example, with 5 members already
                // shown, isLoading stays false while refetching.
                _uiState.update { it.copy(isLoading = it.members.isEmpty(), errorMessage = null) }
                when (val result = chatRepository.groupMembers(conversationId)) {
                    is AppResult.Success -> applyRoster(result.data)
                    is AppResult.Error -> _uiState.update {
                        // With no members yet, the failure becomes errorMessage. With a list on
                        // screen, it becomes a transient notice and the list stays.
                        if (it.members.isEmpty()) {
                            it.copy(isLoading = false, errorMessage = result.message)
                        } else {
                            it.copy(isLoading = false, errorMessage = null, notice = result.message)
                        }
                    }
                }
            }
        }
    }

    fun remove(userId: Long) {
        val state = _uiState.value
        // Quick rejection on the caller's thread. The lock block re-reads state, because another
        // action may have started while this one waited.
        if (conversationId <= 0L || state.removingId != null || state.transferringId != null
            || state.leaving || state.disbanding || state.savingName || state.savingAvatar) {
            return
        }
        viewModelScope.launch {
            gate.withLock {
                // Trạng thái có thể đổi trong lúc đang chờ lock.
                val current = _uiState.value
                if (current.leaving || current.disbanding || current.savingName
                    || current.savingAvatar || current.transferringId != null) return@withLock
                // removingId marks the row in progress. applyRoster clears it on success, and the
                // error branch clears it on failure.
                _uiState.update { it.copy(removingId = userId, notice = null) }
                when (val result = chatRepository.removeGroupMember(conversationId, userId)) {
                    is AppResult.Success -> applyRoster(result.data)
                    is AppResult.Error -> _uiState.update {
                        it.copy(removingId = null, notice = result.message)
                    }
                }
            }
        }
    }

    fun transfer(userId: Long) {
        val state = _uiState.value
        if (conversationId <= 0L || state.transferringId != null || state.removingId != null
            || state.leaving || state.disbanding || state.savingName || state.savingAvatar) {
            return
        }
        // Only the current owner of a closed group may transfer, and never to themselves. For
        // example, myUserId 7, ownerId 7 and target 9 passes, while target 7 is rejected.
        if (state.openJoin || state.myUserId == null || state.myUserId != state.ownerId
            || state.myUserId == userId) return
        viewModelScope.launch {
            gate.withLock {
                val current = _uiState.value
                if (current.transferringId != null || current.removingId != null
                    || current.leaving || current.disbanding || current.savingName
                    || current.savingAvatar
                    || current.openJoin || current.myUserId == null
                    || current.myUserId != current.ownerId || current.myUserId == userId) {
                    return@withLock
                }
                // Chỉ chuyển quyền cho người CÒN trong nhóm (chống kích thích dùng id lạ).
                if (current.members.none { it.id == userId }) return@withLock
                _uiState.update { it.copy(transferringId = userId, notice = null) }
                when (val result = chatRepository.transferGroupOwner(conversationId, userId)) {
                    is AppResult.Success -> applyRoster(
                        result.data,
                        notice = text(L10nKey.chatOwnerTransferred)
                    )
                    is AppResult.Error -> _uiState.update {
                        it.copy(transferringId = null, notice = result.message)
                    }
                }
            }
        }
    }

    /**
     * Leaves the group. The leaving flag is set before the coroutine starts, so a second tap is
     * rejected at once.
     */
    fun leave() {
        val state = _uiState.value
        // Owner gốc luôn hết lối rời; nhóm chỉ còn 2 người KHÔNG được để "thành 1 mình".
        // Fail thầm (guard UI, không notice).
        if (conversationId <= 0L || state.leaving || state.disbanding || state.savingName
            || state.savingAvatar || state.removingId != null || state.transferringId != null
        ) return
        // Applies only when openJoin is false. In an open-join group even the owner may leave.
        if (!state.openJoin && state.myUserId != null && state.myUserId == state.ownerId) return
        // For example, a closed group of 3 lets a non-owner leave, while a group of 2 does not.
        if (!state.openJoin && state.members.size <= 2) return
        _uiState.update { it.copy(leaving = true, notice = null) }
        viewModelScope.launch {
            gate.withLock {
                // There is no recheck inside the lock, because leaving = true already blocks the
                // other actions' pre-checks.
                when (val result = chatRepository.leaveGroup(conversationId)) {
                    is AppResult.Success -> _left.emit(Unit)
                    is AppResult.Error -> _uiState.update {
                        it.copy(leaving = false, notice = result.message)
                    }
                }
            }
        }
    }

    fun disband() {
        val state = _uiState.value
        if (conversationId <= 0L || state.disbanding || state.leaving || state.savingName
            || state.savingAvatar || state.removingId != null || state.transferringId != null
        ) return
        // Only the owner of a closed group can disband it.
        if (state.openJoin || state.myUserId == null || state.myUserId != state.ownerId) return
        _uiState.update { it.copy(disbanding = true, notice = null) }
        viewModelScope.launch {
            gate.withLock {
                when (val result = chatRepository.disbandGroup(conversationId)) {
                    is AppResult.Success -> _left.emit(Unit)
                    is AppResult.Error -> _uiState.update {
                        it.copy(disbanding = false, notice = result.message)
                    }
                }
            }
        }
    }

    // Chỉ chủ nhóm đổi được ảnh nhóm; dùng chung khoá với rename để hai thao tác cùng lúc không ghi đè nhau.
    fun changeAvatar(uri: Uri) {
        // The check runs before savingAvatar is set, because canEditAvatar returns false once
        // savingAvatar is true.
        if (!canEditAvatar(_uiState.value)) return
        viewModelScope.launch {
            gate.withLock {
                if (!canEditAvatar(_uiState.value)) return@withLock
                _uiState.update { it.copy(savingAvatar = true, notice = null) }
                // readAvatar has already posted its own notice when it returns null, so only the
                // flag is reset here.
                val image = readAvatar(uri) ?: run {
                    _uiState.update { it.copy(savingAvatar = false) }
                    return@withLock
                }
                when (val uploaded = chatRepository.uploadImage(image.bytes, image.name, image.mime)) {
                    is AppResult.Success -> saveAvatar(uploaded.data.first)
                    is AppResult.Error -> _uiState.update {
                        it.copy(savingAvatar = false, notice = uploaded.message)
                    }
                }
            }
        }
    }

    fun clearAvatar() {
        val state = _uiState.value
        // Clearing is skipped when there is no photo to remove.
        if (!canEditAvatar(state) || state.avatarUrl.isNullOrBlank()) return
        viewModelScope.launch {
            gate.withLock {
                if (!canEditAvatar(_uiState.value)) return@withLock
                _uiState.update { it.copy(savingAvatar = true, notice = null) }
                // An empty URL is sent to the server as the request to remove the photo.
                saveAvatar("")
            }
        }
    }

    /**
     * Shared by upload and clear. applyRoster resets savingAvatar on success, and the error branch
     * resets it on failure.
     */
    private suspend fun saveAvatar(url: String) {
        when (val result = chatRepository.setGroupAvatar(conversationId, url)) {
            is AppResult.Success -> {
                applyRoster(result.data)
                // After a clear, a null avatarUrl is emitted as an empty string.
                _avatar.emit(result.data.avatarUrl.orEmpty())
            }
            is AppResult.Error -> _uiState.update {
                it.copy(savingAvatar = false, notice = result.message)
            }
        }
    }

    /**
     * This is the owner-only rule plus "no other action in flight". It is used both before
     * launching and again inside the lock.
     */
    private fun canEditAvatar(state: GroupMembersUiState): Boolean {
        return conversationId > 0L && !state.openJoin
            && state.myUserId != null && state.myUserId == state.ownerId
            && !state.savingAvatar && !state.savingName && !state.leaving && !state.disbanding
            && state.removingId == null && state.transferringId == null
    }

    /**
     * Runs on the IO dispatcher because it queries the content resolver and reads the whole stream
     * into memory.
     */
    private suspend fun readAvatar(uri: Uri): AvatarFile? = withContext(Dispatchers.IO) {
        try {
            val resolver = context.contentResolver
            // The provider may not report a size. -1 then skips the early check, and the byte
            // count below decides instead.
            val declaredSize = resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else -1L
                } ?: -1L
            // MAX_AVATAR is 8,388,608 bytes. A declared 9,000,000 is rejected before any bytes are
            // read.
            if (declaredSize > MAX_AVATAR) {
                notice(text(L10nKey.chatPhotoTooLarge))
                return@withContext null
            }
            val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            if (bytes == null || bytes.isEmpty()) {
                notice(text(L10nKey.chatPhotoUnreadable))
                return@withContext null
            }
            // This check still applies when the declared size was missing or understated.
            if (bytes.size > MAX_AVATAR) {
                notice(text(L10nKey.chatPhotoTooLarge))
                return@withContext null
            }
            // A type that is not an image falls back to JPEG. For example, "image/webp" gives ext
            // "webp", while null gives "image/jpeg" and "jpg".
            val mime = resolver.getType(uri)?.takeIf { it.startsWith("image/") } ?: "image/jpeg"
            val ext = when {
                mime.contains("png") -> "png"
                mime.contains("webp") -> "webp"
                mime.contains("gif") -> "gif"
                else -> "jpg"
            }
            AvatarFile(bytes, "anh-nhom.$ext", mime)
        } catch (error: Exception) {
            // Coroutine cancellation is rethrown, so it is not reported as an unreadable photo.
            if (error is CancellationException) throw error
            notice(text(L10nKey.chatPhotoUnreadable))
            null
        }
    }

    private suspend fun notice(message: String) {
        // This is called from inside readAvatar's IO block, so the notice update runs back on the
        // main dispatcher.
        withContext(Dispatchers.Main) {
            _uiState.update { it.copy(notice = message) }
        }
    }

    // Tên nhập bị cắt ở 80 ký tự.
    fun onNameDraft(value: String) {
        // The draft is frozen while a name or photo save is in flight.
        if (_uiState.value.savingName || _uiState.value.savingAvatar) return
        _uiState.update { it.copy(nameDraft = value.take(80)) }
    }

    fun rename() {
        val state = _uiState.value
        // Trimmed before the check, so a name with only spaces counts as empty and is never sent.
        val draft = state.nameDraft.trim()
        if (conversationId <= 0L || state.savingName || state.savingAvatar || state.leaving
            || state.disbanding || state.removingId != null || state.transferringId != null
        ) return
        // Chỉ chủ nhóm đổi tên được. Tên rỗng hoặc không đổi → bỏ
        // qua, không gọi API. Fail thầm (guard UI, không notice).
        if (state.openJoin || state.myUserId == null || state.myUserId != state.ownerId) return
        // groupName holds the trimmed server name. For example, a draft of " Team " with group
        // "Team" is treated as unchanged.
        if (draft.isEmpty() || draft == state.groupName) return
        // savingName is set before launching, which blocks other actions and draft edits straight
        // away.
        _uiState.update { it.copy(savingName = true, notice = null) }
        viewModelScope.launch {
            gate.withLock {
                when (val result = chatRepository.renameGroup(conversationId, draft)) {
                    is AppResult.Success -> {
                        // keepDraft = false loads the saved name into the draft and clears
                        // savingName.
                        applyRoster(result.data, keepDraft = false)
                        _renamed.emit(result.data.name.trim())
                    }
                    is AppResult.Error -> _uiState.update {
                        it.copy(savingName = false, notice = result.message)
                    }
                }
            }
        }
    }

    /**
     * Called by the screen after it has shown a notice, so the same notice is not shown again.
     */
    fun consumeNotice() {
        _uiState.update { it.copy(notice = null) }
    }

    /**
     * Merges a server roster into state and clears the busy flags for remove, transfer and avatar.
     * A given notice replaces the current one, otherwise the current one is kept.
     */
    private fun applyRoster(
        roster: GroupRoster,
        keepDraft: Boolean = true,
        notice: String? = null
    ) {
        _uiState.update { state ->
            val serverName = roster.name.trim()
            // Đang gõ dở thì giữ nguyên ô nhập; chưa gõ (hoặc sau lưu) thì nạp tên
            // hiện tại để sửa đúng thay vì phải gõ lại từ đầu. Giữ draft KHÁC bản đã
            // lưu sau bất kỳ roster sync nào (vd xoá thành viên giữa lúc đang gõ) —
            // keepDraft=false chỉ dành cho lúc vừa lưu xong.
            val nameDraft = if (keepDraft && state.groupName.isNotEmpty()
                && state.nameDraft.trim() != state.groupName) {
                state.nameDraft
            } else {
                serverName
            }
            // A roster from another action during a rename leaves savingName as it was, and only
            // the rename result clears it.
            val savingName = if (keepDraft) state.savingName else false
            // Chủ nhóm đứng đầu, còn lại xếp theo tên không phân biệt hoa thường.
            val members = roster.members.sortedWith(
                compareByDescending<ChatPerson> { it.id == roster.ownerId }
                    .thenBy(String.CASE_INSENSITIVE_ORDER) { it.name })
            state.copy(
                isLoading = false,
                members = members,
                ownerId = roster.ownerId,
                removingId = null,
                transferringId = null,
                groupName = serverName,
                avatarUrl = roster.avatarUrl,
                savingAvatar = false,
                openJoin = roster.openJoin,
                nameDraft = nameDraft,
                savingName = savingName,
                errorMessage = null,
                notice = notice ?: state.notice
            )
        }
    }

    /** Giới hạn kích thước ảnh nhóm: 8 MB. */
    private companion object {
        /**
         * Compared with both the provider's declared size and the real byte count in readAvatar.
         */
        const val MAX_AVATAR = 8L * 1024 * 1024
    }

    /**
     * Bytes, file name and MIME type, passed together to uploadImage.
     */
    private data class AvatarFile(val bytes: ByteArray, val name: String, val mime: String)
}
