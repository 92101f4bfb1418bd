package com.selnovik.core.common

/**
 * Request constants shared across the client. Path entries are written relative, without a leading
 * slash or a host.
 */
object ApiConstants {

    /** Endpoint paths that are called without an authenticated session. */
    val UNAUTHENTICATED_PATH_SEGMENTS = setOf(
        "auth/init-token",
        "auth/refresh-token",
        "auth/oauth-exchange",
        "auth/revoke-token",
        "2fa/verify-otp",
        "users/sign-up",
        "users/forgot-password",
        "users/reset-password"
    )

    // Header carrying the install identifier.
    const val INSTALL_ID_HEADER = "X-Install-Id"

    // Header carrying the install token.
    const val INSTALL_TOKEN_HEADER = "X-Install-Token"

    /** Header naming the client platform. */
    const val CLIENT_PLATFORM_HEADER = "X-Client-Platform"

    /**
     * Platform value that goes with CLIENT_PLATFORM_HEADER.
     */
    const val CLIENT_PLATFORM_ANDROID = "android"
}
