package com.selnovik.student.push

import com.google.firebase.messaging.FirebaseMessaging
import com.selnovik.core.auth.data.FcmTokenClient
import com.selnovik.core.auth.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Registers the device's FCM token whenever the user is signed in — listening to
 * the session so a token registers after a later sign-in, and registering a new
 * token reported through [onNewToken]. Failures are swallowed; recovery is the
 * next session emission or the next new token.
 */
@Singleton
class FcmCoordinator @Inject constructor(
    private val applicationScope: CoroutineScope,
    private val authRepository: AuthRepository,
    private val fcmTokenClient: FcmTokenClient,
) {
    fun start() {
        applicationScope.launch {
            // collectLatest cancels an in-flight token lookup or registration when a new session
            // arrives, so only the newest signed-in session finishes registering.
            authRepository.sessionFlow.collectLatest { session ->
                if (session?.accessToken.isNullOrBlank()) return@collectLatest
                val token = runCatching { currentFirebaseToken() }.getOrNull()
                if (!token.isNullOrBlank()) runCatching { fcmTokenClient.register(token) }
            }
        }
    }

    fun onNewToken(token: String) {
        if (token.isBlank()) return
        applicationScope.launch {
            // Reads the session once when the token arrives. If signed out, the token is dropped,
            // and a later sign-in registers the current token through start.
            if (authRepository.sessionFlow.first()?.accessToken.isNullOrBlank()) return@launch
            runCatching { fcmTokenClient.register(token) }
        }
    }
}

/** Suspending read of the device's current FCM registration token (null on failure). */
private suspend fun currentFirebaseToken(): String? = suspendCancellableCoroutine { cont ->
    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
        if (cont.isActive) {
            // A failed task throws from getResult, so only read it on success
            val token = if (task.isSuccessful) task.result else null
            // A successful but blank token resolves to null, like a failure, so both skip
            // registration.
            cont.resume(if (task.isSuccessful && !token.isNullOrBlank()) token else null)
        }
    }
}
