package com.selnovik.core.auth.l10n

/** Vietnamese, the default language: the fallback for every key. */
internal val vietnameseTexts: Map<L10nKey, String> = mapOf(
    L10nKey.waitingCheck to "Đang chờ xác minh…",
)
