/*
 * Rewrites each outgoing request with a client marker, install credentials and a bearer token,
 * then passes it down the chain. Both stores are read on every call, so the latest stored values
 * are used. Headers the caller already set win over stored ones.
 */
package com.selnovik.core.auth.network

import com.selnovik.core.auth.data.InstallStore
import com.selnovik.core.auth.data.SessionStore
import com.selnovik.core.common.ApiConstants
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the client header, `X-Install-*` and, outside unauthenticated paths, `Authorization` to requests that lack them. */
@Singleton
class BearerAuthInterceptor @Inject constructor(
    private val sessionStore: SessionStore,
    private val installStore: InstallStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // header() replaces any value the caller set, so the client marker is always set, unlike
        // the headers below.
        val builder = original.newBuilder()
            .header(CLIENT, ANDROID)

        // With no stored install context, neither install header is added.
        installStore.peek()?.let { ctx ->
            if (original.header("X-Install-Id") == null) {
                builder.header("X-Install-Id", ctx.id.toString())
            }
            if (original.header("X-Install-Token") == null) {
                builder.header("X-Install-Token", ctx.token)
            }
        }

        // A null or blank token leaves the request without Authorization.
        if (original.header(AUTHORIZATION) == null && !shouldSkipBearer(original.url.encodedPath)) {
            val token = sessionStore.peekAccessToken()
            if (!token.isNullOrBlank()) {
                builder.header(AUTHORIZATION, "Bearer $token")
            }
        }
        return chain.proceed(builder.build())
    }

    /**
     * This is a substring match, so a listed segment anywhere in the path skips the bearer.
     */
    private fun shouldSkipBearer(encodedPath: String): Boolean =
        ApiConstants.UNAUTHENTICATED_PATH_SEGMENTS.any { encodedPath.contains(it) }

    private companion object {
        const val CLIENT = "X-Selnovik-Client"
        const val ANDROID = "android"
        const val AUTHORIZATION = "Authorization"
    }
}
