package com.selnovik.core.common

/**
 * Because T is covariant, Error, typed as Nothing, fits any AppResult<T>.
 */
sealed class AppResult<out T> {
    data class Success<T>(val data: T) : AppResult<T>()

    // Error with an optional code
    data class Error(val message: String, val code: String? = null) : AppResult<Nothing>()
}
