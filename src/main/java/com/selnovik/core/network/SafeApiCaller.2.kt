package com.selnovik.core.network

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.ApiResponse

/**
 * Network failures get code "NETWORK" so callers can tell them apart; other errors fall back to
 * the exception message, then to a fixed text.
 */
private fun Exception.toNetworkError(): AppResult.Error {
    val networkMessage = userFacingNetworkMessage(this)
    return AppResult.Error(
        message = networkMessage ?: message ?: "Đã có lỗi. Hãy thử lại.",
        code = if (networkMessage != null) "NETWORK" else null,
    )
}

fun <T> ApiResponse<T>.toAppResult(): AppResult<T> {
    if (!success) {
        return AppResult.Error(message ?: "Request failed", code)
    }
    // A successful response with null data still becomes an Error, so callers never receive a
    // Success without a payload.
    return data?.let { payload -> AppResult.Success(payload) }
        ?: AppResult.Error(message ?: "Empty response body", code)
}
