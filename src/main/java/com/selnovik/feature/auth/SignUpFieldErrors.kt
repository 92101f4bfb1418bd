/*
 * Sign-up validation messages, one nullable string per form field.
 */
package com.selnovik.feature.auth

data class SignUpFieldErrors(
    val firstName: String? = null,
    val lastName: String? = null,
    val username: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val password: String? = null,
    val confirmPassword: String? = null,
    val referralCode: String? = null,
) {
    /**
     * True if any of the eight messages is non-blank; an empty or whitespace-only string counts as
     * no error.
     */
    val hasAny: Boolean
        get() = listOf(
            firstName, lastName, username, email, phone,
            password, confirmPassword, referralCode,
        ).any { !it.isNullOrBlank() }
}
