package com.selnovik.student

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selnovik.core.auth.oauth.OAuthCallbackBus
import com.selnovik.core.auth.oauth.OAuthReturn
import com.selnovik.core.auth.payment.PaymentReturnBus
import com.selnovik.core.design.theme.SelnoVikTheme
import com.selnovik.feature.auth.AuthNavHost
import com.selnovik.student.push.ChatNotificationBus
import com.selnovik.student.ui.FirstLanguageScreen
import com.selnovik.student.ui.MainScaffold
import com.selnovik.student.ui.OnboardingScreen
import com.selnovik.student.ui.SplashScreen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Activity của `student-app`. Activity KHÔNG hiểu nghĩa deep link: nó chỉ chuyển REQUEST thô
 * (kết quả thanh toán, callback OAuth, push chat) sang các bus tương ứng rồi clear intent.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
	@Inject lateinit var paymentReturnBus: PaymentReturnBus

	/** OAuth — Activity chỉ bridge REQUEST thô (exchange code / 2FA token / lỗi). */
	@Inject lateinit var oauthCallbackBus: OAuthCallbackBus

	/** Bấm push chat → bridge conversationId + title sang bus. */
	@Inject lateinit var chatNotificationBus: ChatNotificationBus

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		consumeDeepLink(intent)
		consumeChatNotification(intent)
		enableEdgeToEdge()
		setContent { SelnoVikTheme { SelnoVikRoot() } }
	}

	// Intent mới khi activity đang chạy: đặt lại `intent` rồi xử lý deep link / push.
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		setIntent(intent)
		consumeDeepLink(intent)
		// This receives the passed intent, not the blank one consumeDeepLink may have set, so the
		// push extras are still readable here.
		consumeChatNotification(intent)
	}

	/**
	 * Deep link scheme `selnovik`:
	 * - `selnovik://payment/result?orderCode=...` — publish orderCode (không rỗng) vào [PaymentReturnBus].
	 * - `selnovik://oauth?exchange=...|tempToken=...|error=...` — publish [OAuthReturn] vào [OAuthCallbackBus].
	 * Sau khi xử lý host `payment` / `oauth`, intent được thay bằng intent trống.
	 */
	private fun consumeDeepLink(intent: Intent?) {
		val uri = intent?.data ?: return
		// Other schemes, and hosts other than oauth or payment, leave the intent untouched.
		if (uri.scheme != "selnovik") return
		when (uri.host) {
			"oauth" -> {
				val exchange = uri.getQueryParameter("exchange")
				val tempToken = uri.getQueryParameter("tempToken")
				val error = uri.getQueryParameter("error")
				when {
					// Exchange takes priority over tempToken. The error value is only used when
					// neither is present, and defaults to "oauth_failed".
					!exchange.isNullOrBlank() -> oauthCallbackBus.publish(OAuthReturn.Exchange(exchange))
					!tempToken.isNullOrBlank() -> oauthCallbackBus.publish(OAuthReturn.TwoFactor(tempToken))
					else -> oauthCallbackBus.publish(OAuthReturn.Failed(error ?: "oauth_failed"))
				}
				// Clear SAU KHI đã publish.
				setIntent(Intent(this, MainActivity::class.java))
			}
			"payment" -> {
				val orderCode = uri.getQueryParameter("orderCode")
				// Only path /result with a non-blank orderCode reaches the bus.
				if (uri.path == "/result") {
					if (!orderCode.isNullOrBlank()) paymentReturnBus.publish(orderCode)
				}
				// Lượt payment sai hình dạng bị NUỐT (không forward sang bus); intent luôn được clear.
				setIntent(Intent(this, MainActivity::class.java))
			}
		}
	}

	/**
	 * Đọc extras `conversationId` (String hoặc Long) + `title` rồi bridge sang [ChatNotificationBus].
	 * `getLongExtra` trả `0` khi thiếu; id thật luôn dương nên `> 0` xác định key còn hay không.
	 * Không có id hợp lệ thì bỏ qua.
	 */
	private fun consumeChatNotification(intent: Intent?) {
		if (intent == null) return
		val conversationId =
			intent.getStringExtra("conversationId")?.toLongOrNull()
				?: intent.getLongExtra("conversationId", 0L).takeIf { it > 0 }
				?: return
		val title = intent.getStringExtra("title") ?: ""
		chatNotificationBus.publish(conversationId, title)
		// Clear extras — ngăn lần nhận intent sau nạp lại push đã tiêu thụ.
		intent.removeExtra("conversationId")
		intent.removeExtra("title")
	}
}

/**
 * Shows one full-screen destination chosen by appScreen. Callbacks only report to the view model,
 * which moves between screens.
 */
@Composable
private fun SelnoVikRoot(viewModel: AppRootViewModel = hiltViewModel()) {
    // All flows are collected before the branch, so subscriptions stay the same whichever screen
    // is shown. Collection pauses while the lifecycle is below STARTED.
    val appScreen by viewModel.appScreen.collectAsStateWithLifecycle()
    val showAuth by viewModel.showAuth.collectAsStateWithLifecycle()
    val authStartRoute by viewModel.authStartRoute.collectAsStateWithLifecycle()
    val signedInNonce by viewModel.signedInNonce.collectAsStateWithLifecycle()
    val isAuthenticated by viewModel.isAuthenticated.collectAsStateWithLifecycle()

    when (appScreen) {
        AppScreen.Splash -> SplashScreen(Modifier.fillMaxSize())
        AppScreen.Language -> FirstLanguageScreen(
            onContinue = { viewModel.completeLanguageChoice() },
            modifier = Modifier.fillMaxSize(),
        )
        AppScreen.Onboarding -> OnboardingScreen(
            onStartLearning = { viewModel.completeOnboarding() },
            modifier = Modifier.fillMaxSize(),
        )
        AppScreen.Main -> Box(Modifier.fillMaxSize()) {
            MainScaffold(
                isAuthenticated = isAuthenticated,
                signedInNonce = signedInNonce,
                onRequestLogin = viewModel::openAuth,
                onRequestSignUp = viewModel::openSignUp,
                modifier = Modifier.fillMaxSize(),
            )
            // The auth flow is drawn on top of the main scaffold while it is shown.
            if (showAuth) {
                // Being inside the if, the host leaves composition when showAuth turns false, so
                // its remembered navigation state is dropped and each opening begins again at
                // authStartRoute.
                AuthNavHost(
                    onDismiss = viewModel::dismissAuth,
                    onSignedIn = viewModel::onSignedIn,
                    modifier = Modifier.fillMaxSize(),
                    startDestination = authStartRoute,
                )
            }
        }
    }
}
