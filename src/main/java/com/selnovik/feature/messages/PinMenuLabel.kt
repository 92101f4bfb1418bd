package com.selnovik.feature.messages

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey
import com.selnovik.feature.messages.model.ChatMessageItem

@Composable
internal fun PinMenuLabel(
    message: ChatMessageItem,
    pinLocksChat: Boolean,
) {
    val language = contentLanguage()
    val label = when {
        // Pinned is checked first, so an already pinned message always offers unpin, even when
        // pinning would lock the chat.
        message.pinned -> L10n.text(L10nKey.chatUnpin, language)
        pinLocksChat -> L10n.text(L10nKey.chatPinAndLock, language)
        else -> L10n.text(L10nKey.chatPin, language)
    }
    Text(text = label)
}
