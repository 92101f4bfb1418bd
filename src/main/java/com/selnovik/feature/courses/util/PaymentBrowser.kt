/*
 * Opens a payment page inside the app's Custom Tab: it parses the URL, builds a tab intent that
 * shows the page title and uses a fixed toolbar color, then launches it from the given context.
 */
package com.selnovik.feature.courses.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Ouvre l'URL de paiement dans un Chrome Custom Tab ([Chrome Custom Tabs](https://developer.chrome.com/docs/android/custom-tabs/overview?hl=fr)).
 */
object PaymentBrowser {
    /**
     * The hex literal is larger than Int.MAX_VALUE, so Kotlin types it as Long; toInt() wraps it
     * to the signed Int that setToolbarColor expects.
     */
    private const val TOOLBAR_COLOR = 0xFF3730A3.toInt()

    fun open(context: Context, paymentUrl: String) {
        val uri = Uri.parse(paymentUrl)
        // Only default scheme params are set, so the same toolbar color is used in every color
        // scheme.
        val intent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(TOOLBAR_COLOR)
                    .build(),
            )
            .build()
        intent.launchUrl(context, uri)
    }
}
