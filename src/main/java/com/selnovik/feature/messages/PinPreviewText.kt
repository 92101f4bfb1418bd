package com.selnovik.feature.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import com.selnovik.feature.messages.model.ChatMessageItem

@Composable
internal fun PinPreviewText(
    message: ChatMessageItem,
    isDirect: Boolean,
    myUsername: String,
) {
    val language = contentLanguage()
    // A long preview is cut to a single line ending in an ellipsis instead of wrapping.
    Text(
        text = pinPreview(message, isDirect, myUsername, language),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
