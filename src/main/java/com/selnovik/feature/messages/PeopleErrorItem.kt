package com.selnovik.feature.messages

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Always adds one item; a null peopleError still yields an empty, padded text row.
 */
private fun LazyListScope.PeopleErrorItem(uiState: MessagesInboxUiState) {
    item {
        Text(
            text = uiState.peopleError.orEmpty(),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
