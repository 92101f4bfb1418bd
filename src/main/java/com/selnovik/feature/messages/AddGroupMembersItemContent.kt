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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey

// Header item of the member picker: title, selected count and the search field.
@Composable
internal fun LazyItemScope.AddGroupMembersItemContent(
    viewModel: AddGroupMembersViewModel,
    uiState: State<AddGroupMembersUiState>,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = L10n.text(L10nKey.pickFriends, contentLanguage()),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // The count is shown only when at least one friend is selected. With none, the row
            // holds just the title.
            if (uiState.value.selected.isNotEmpty()) {
                Text(
                    text = L10n.format(
                        L10nKey.chatSelectedCount,
                        contentLanguage(),
                        uiState.value.selected.size,
                    ),
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
        // Both callbacks are remembered per viewModel, so recomposition passes the same lambda
        // instances to SearchField. The last one clears the search by sending an empty query
        // through onQuery.
        SearchField(
            uiState.value.query,
            L10n.text(L10nKey.chatSearchFriends, contentLanguage()),
            remember(viewModel) { viewModel::onQuery },
            Modifier.padding(top = 8.dp),
            remember(viewModel) { { viewModel.onQuery("") } },
        )
    }
}
