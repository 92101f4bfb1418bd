/*
 * Route names for the auth screens, one string per destination.
 */
package com.selnovik.feature.auth

object AuthRoutes {
    const val LOGIN = "login"
    const val SIGN_UP = "sign_up"
    const val OAUTH = "oauth"
    const val TWO_FA = "two_fa"
    const val FORGOT_PASSWORD = "forgot_password"
}
