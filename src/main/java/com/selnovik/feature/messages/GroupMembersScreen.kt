package com.selnovik.feature.messages

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.core.design.component.EmptyStateContent

/**
 * A group's members, owner first. The owner of a closed group can remove members, hand over
 * ownership, rename the group, set or clear its photo and disband it; members can leave.
 */
@Composable
fun GroupMembersRoute(
    onBack: () -> Unit,
    onOpenPerson: (String) -> Unit,
    onOpenAddMembers: () -> Unit,
    onLeaveCompleted: () -> Unit,
    onConversationRenamed: (String) -> Unit,
    onConversationAvatarChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: GroupMembersViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val language by viewModel.language.collectAsStateWithLifecycle()
    LaunchedEffect(viewModel) { viewModel.left.collect { onLeaveCompleted() } }
    LaunchedEffect(viewModel) { viewModel.renamed.collect(onConversationRenamed) }
    LaunchedEffect(viewModel) { viewModel.avatar.collect(onConversationAvatarChanged) }
    RefreshOnResume(viewModel::refresh)
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) viewModel.changeAvatar(uri)
    }
    ProvideContentLanguage(language) {
        GroupMembersScreen(
            uiState = uiState,
            onBack = onBack,
            onOpenPerson = onOpenPerson,
            onOpenAddMembers = onOpenAddMembers,
            onRetry = viewModel::refresh,
            onRemove = viewModel::remove,
            onTransfer = viewModel::transfer,
            onLeave = viewModel::leave,
            onDisband = viewModel::disband,
            onPickPhoto = { pickPhoto.launch("image/*") },
            onClearPhoto = viewModel::clearAvatar,
            onNameDraft = viewModel::onNameDraft,
            onRename = viewModel::rename,
            onNoticeShown = viewModel::consumeNotice,
            modifier = modifier,
        )
    }
}

private enum class MemberConfirm { Remove, Transfer, Leave, Disband }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupMembersScreen(
    uiState: GroupMembersUiState,
    onBack: () -> Unit,
    onOpenPerson: (String) -> Unit,
    onOpenAddMembers: () -> Unit,
    onRetry: () -> Unit,
    onRemove: (Long) -> Unit,
    onTransfer: (Long) -> Unit,
    onLeave: () -> Unit,
    onDisband: () -> Unit,
    onPickPhoto: () -> Unit,
    onClearPhoto: () -> Unit,
    onNameDraft: (String) -> Unit,
    onRename: () -> Unit,
    onNoticeShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val language = contentLanguage()
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(uiState.notice) {
        val notice = uiState.notice ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(notice)
        onNoticeShown()
    }
    var confirm by remember { mutableStateOf<Pair<MemberConfirm, Long>?>(null) }
    val isOwner = uiState.myUserId != null && uiState.myUserId == uiState.ownerId
    val manages = isOwner && !uiState.openJoin
    val canLeave = !(!uiState.openJoin && isOwner) && (uiState.openJoin || uiState.members.size > 2)
    Scaffold(
        modifier = modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            TopAppBar(
                title = { Text(uiState.groupName.ifBlank { s(L10nKey.members) }, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = s(L10nKey.back))
                    }
                },
                actions = {
                    IconButton(onClick = onOpenAddMembers) {
                        Icon(Icons.Rounded.PersonAdd, contentDescription = s(L10nKey.addMembers))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        when {
            uiState.isLoading && uiState.members.isEmpty() -> Loader(MaterialTheme.colorScheme.background)
            uiState.errorMessage != null && uiState.members.isEmpty() -> EmptyStateContent(
                title = s(L10nKey.members),
                message = uiState.errorMessage,
                modifier = Modifier.padding(padding),
                action = { Button(onClick = onRetry) { Text(s(L10nKey.retry)) } },
            )
            else -> LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                item(key = "group") {
                    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        ChatAvatar(online = false, displayName = uiState.groupName, avatarUrl = uiState.avatarUrl, size = 80.dp)
                        if (manages) {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                TextButton(onClick = onPickPhoto, enabled = !uiState.savingAvatar) { Text(s(L10nKey.changeGroupPhoto)) }
                                if (!uiState.avatarUrl.isNullOrBlank()) {
                                    TextButton(onClick = onClearPhoto, enabled = !uiState.savingAvatar) { Text(s(L10nKey.removePhoto)) }
                                }
                            }
                            GroupNameField(value = uiState.nameDraft, onChange = onNameDraft, modifier = Modifier.padding(top = 8.dp))
                            Button(
                                onClick = onRename,
                                enabled = !uiState.savingName && uiState.nameDraft.trim().let { it.isNotEmpty() && it != uiState.groupName },
                                modifier = Modifier.padding(top = 8.dp),
                            ) { Text(s(L10nKey.saveName)) }
                        }
                        Text(
                            L10n.format(L10nKey.memberCount, language, uiState.members.size),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(top = 8.dp),
                        )
                    }
                }
                items(uiState.members, key = { it.id }) { member ->
                    val busy = uiState.removingId == member.id || uiState.transferringId == member.id
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = member.username.isNotBlank()) { onOpenPerson(member.username) }
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ChatAvatar(online = false, displayName = member.name, avatarUrl = member.avatarUrl, size = 40.dp)
                        Column(Modifier.weight(1f).padding(start = 12.dp)) {
                            Text(member.name, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            val tags = listOfNotNull(
                                s(L10nKey.owner).takeIf { member.id == uiState.ownerId },
                                s(L10nKey.you).takeIf { member.id == uiState.myUserId },
                            )
                            if (tags.isNotEmpty()) {
                                Text(tags.joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
                            }
                        }
                        if (busy) {
                            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                        } else if (manages && member.id != uiState.myUserId) {
                            TextButton(onClick = { confirm = MemberConfirm.Transfer to member.id }) { Text(s(L10nKey.transfer)) }
                            TextButton(onClick = { confirm = MemberConfirm.Remove to member.id }) { Text(s(L10nKey.removeFromGroup)) }
                        }
                    }
                }
                item(key = "actions") {
                    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (canLeave) {
                            OutlinedButton(onClick = { confirm = MemberConfirm.Leave to 0L }, enabled = !uiState.leaving, modifier = Modifier.fillMaxWidth()) {
                                Text(s(L10nKey.leaveGroup))
                            }
                        }
                        if (manages) {
                            OutlinedButton(onClick = { confirm = MemberConfirm.Disband to 0L }, enabled = !uiState.disbanding, modifier = Modifier.fillMaxWidth()) {
                                Text(s(L10nKey.disbandGroup), color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                }
            }
        }
    }
    confirm?.let { (kind, id) ->
        val (title, body) = when (kind) {
            MemberConfirm.Remove -> L10nKey.chatRemoveMemberTitle to L10nKey.chatRemoveMemberConfirm
            MemberConfirm.Transfer -> L10nKey.chatTransferOwnerConfirm to L10nKey.transferOwnerBody
            MemberConfirm.Leave -> L10nKey.leaveGroupConfirm to L10nKey.leaveGroupBody
            MemberConfirm.Disband -> L10nKey.disbandConfirm to L10nKey.disbandBody
        }
        AlertDialog(
            onDismissRequest = { confirm = null },
            title = { Text(s(title)) },
            text = { Text(s(body)) },
            confirmButton = {
                TextButton(onClick = {
                    confirm = null
                    when (kind) {
                        MemberConfirm.Remove -> onRemove(id)
                        MemberConfirm.Transfer -> onTransfer(id)
                        MemberConfirm.Leave -> onLeave()
                        MemberConfirm.Disband -> onDisband()
                    }
                }) { Text(s(L10nKey.confirm)) }
            },
            dismissButton = { TextButton(onClick = { confirm = null }) { Text(s(L10nKey.cancel)) } },
        )
    }
}
