package com.selnovik.feature.auth

import com.selnovik.core.auth.data.AppLanguage
import com.selnovik.core.auth.l10n.L10n
import com.selnovik.core.auth.l10n.L10nKey

/**
 * Only "account_exists" gets a specific message; any other code gets the generic OAuth failure.
 */
private fun oauthLinkError(error: String, language: AppLanguage): String {
    return when (error) {
        "account_exists" -> L10n.text(L10nKey.oauthAccountExists, language)
        else -> L10n.text(L10nKey.oauthFailed, language)
    }
}
