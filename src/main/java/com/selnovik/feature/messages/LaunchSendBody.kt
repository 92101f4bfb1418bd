package com.selnovik.feature.messages

import com.selnovik.core.auth.l10n.L10nKey
import java.util.concurrent.CancellationException

private class LaunchSendBody(
    private val block: suspend () -> Unit,
    private val viewModel: ChatThreadViewModel,
) {
    suspend fun run() {
        try {
            block()
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            viewModel.fail(viewModel.text(L10nKey.actionFailed))
        }
    }
}
