@file:JvmName("AppResultKt")

package com.selnovik.core.common

/**
 * Returns the data of an [AppResult.Success], or `null` for an [AppResult.Error].
 */
fun <T> AppResult<T>.getOrNull(): T? = when (this) {
    is AppResult.Success -> data
    is AppResult.Error -> null
}
