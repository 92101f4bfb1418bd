package com.selnovik.feature.auth

import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Where the captcha comes from: the site key, and the address its page is loaded under (the site
 * key's allowed domain). Both are read here only, from system properties; without them the
 * widget uses the provider's public test key that always passes, since no real key is configured.
 */
internal object TurnstileSettings {
    val siteKey: String = System.getProperty("selnovik.turnstile.siteKey") ?: "1x00000000000000000000AA"
    val pageBaseUrl: String = System.getProperty("selnovik.turnstile.pageBaseUrl") ?: "https://challenges.cloudflare.com/"

    /** The page's script reports through this JavaScript object. */
    const val BRIDGE_NAME = "SelnoVikTurnstile"

    fun page(siteKey: String = this.siteKey): String = """
        <!DOCTYPE html><html><head>
        <meta name="viewport" content="width=device-width,initial-scale=1">
        <script src="https://challenges.cloudflare.com/turnstile/v0/api.js" async defer></script>
        </head><body style="margin:0;display:flex;justify-content:center;background:transparent">
        <div class="cf-turnstile" data-sitekey="$siteKey" data-callback="onToken"
             data-expired-callback="onExpired" data-error-callback="onExpired"></div>
        <script>
        function onToken(token) { $BRIDGE_NAME.onToken(token); }
        function onExpired() { $BRIDGE_NAME.onToken(""); }
        </script></body></html>
    """.trimIndent()
}

/**
 * The sign-up captcha: a WebView showing the Turnstile check. It reports the token through
 * [onToken] (blank when the token expires or the check fails) and starts a new check whenever
 * [reset] changes.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun TurnstileWidget(
    reset: Int,
    onToken: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val currentOnToken by rememberUpdatedState(onToken)
    // A new key drops the old WebView and builds a fresh one, which runs a fresh check.
    key(reset) {
        AndroidView(
            modifier = modifier
                .fillMaxWidth()
                .height(72.dp),
            factory = { context ->
                WebView(context).apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    addJavascriptInterface(
                        object {
                            // Called on the WebView's JavaScript thread; the token is handed on on
                            // the main thread.
                            @JavascriptInterface
                            fun onToken(token: String?) {
                                post { currentOnToken(token.orEmpty()) }
                            }
                        },
                        TurnstileSettings.BRIDGE_NAME,
                    )
                    loadDataWithBaseURL(TurnstileSettings.pageBaseUrl, TurnstileSettings.page(), "text/html", "utf-8", null)
                }
            },
        )
    }
}
