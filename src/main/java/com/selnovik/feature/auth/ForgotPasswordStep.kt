/*
 * Password reset stages, in the order the view model advances.
 */
package com.selnovik.feature.auth

enum class ForgotPasswordStep { EMAIL, OTP, PASSWORD, DONE }
