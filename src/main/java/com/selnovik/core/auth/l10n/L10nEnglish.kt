package com.selnovik.core.auth.l10n

internal val englishTexts: Map<L10nKey, String> = mapOf(
    L10nKey.waitingCheck to "Waiting for verification…",
)
