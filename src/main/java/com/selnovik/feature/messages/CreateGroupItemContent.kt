package com.selnovik.feature.messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey

// Header item of the create-group list: group name, friend picker title with selection count, and search field.
@Composable
internal fun LazyItemScope.CreateGroupItemContent(
    viewModel: CreateGroupViewModel,
    uiState: State<CreateGroupUiState>,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each label is looked up with contentLanguage() at composition time.
        Text(
            text = L10n.text(L10nKey.groupName, contentLanguage()),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The field shows the name from uiState, so an edit appears only after onNameChange
        // updates that state.
        GroupNameField(
            value = uiState.value.name,
            onChange = viewModel::onNameChange,
            modifier = Modifier.padding(top = 6.dp),
        )
        Row(
            modifier = Modifier.padding(top = 18.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = L10n.text(L10nKey.pickFriends, contentLanguage()),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // Read through uiState.value during composition, so a change in the selection
            // recomposes this header.
            val selectedCount = uiState.value.selected.size
            Text(
                text = if (selectedCount >= 2) {
                    L10n.format(L10nKey.chatSelectedCount, contentLanguage(), selectedCount)
                } else {
                    L10n.text(L10nKey.chatNeedAtLeastTwo, contentLanguage())
                },
                color = if (selectedCount >= 2) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        SearchField(
            query = uiState.value.query,
            placeholder = L10n.text(L10nKey.chatSearchFriends, contentLanguage()),
            onValueChange = viewModel::onQuery,
            onClear = { viewModel.onQuery("") },
        )
    }
}
