package com.selnovik.core.auth.network

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 by refreshing the session through [TokenRefreshRunner] and retrying the request
 * once with the new bearer. A second 401 on the retried request gives up, and so does a failed
 * refresh.
 */
@Singleton
class TokenAuthenticator @Inject constructor(
    private val tokenRefreshRunner: TokenRefreshRunner,
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.priorResponse != null) return null
        val accessToken = tokenRefreshRunner.refreshBlocking() ?: return null
        return response.request.newBuilder()
            .header("Authorization", "Bearer $accessToken")
            .build()
    }
}
