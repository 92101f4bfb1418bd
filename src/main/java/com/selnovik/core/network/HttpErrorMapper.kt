/*
 * Turns a Retrofit HttpException into an AppResult.Error. It prefers the message and code from the
 * server's ApiResponse error body and falls back to the HTTP status. The singleton builds its
 * Moshi adapter lazily, on the first mapping, and reuses it after that.
 */
package com.selnovik.core.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.ApiResponse
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
class HttpErrorMapper @Inject constructor(
    private val moshi: Moshi,
) {
    /**
     * The data type is Any because only the envelope's message and code are read.
     */
    private val errorAdapter: JsonAdapter<ApiResponse<Any?>> by lazy {
        moshi.adapter(
            Types.newParameterizedType(ApiResponse::class.java, Any::class.java),
        )
    }

    fun map(httpException: HttpException): AppResult.Error {
        // In OkHttp, string() consumes the error body, so it can be read only once per response.
        val errorBody = httpException.response()
            ?.errorBody()
            ?.string()
        if (!errorBody.isNullOrBlank()) {
            // If the body fails to parse, the exception is swallowed and the result is null, so
            // the status-based error below is returned.
            val envelope = runCatching { errorAdapter.fromJson(errorBody) }.getOrNull()
            if (envelope != null) {
                // Each field falls back on its own. A body with code "E1" and no message keeps
                // "E1" but takes the status text as its message.
                return AppResult.Error(
                    message = envelope.message ?: defaultMessage(httpException),
                    code = envelope.code ?: httpException.code().toString(),
                )
            }
        }
        return AppResult.Error(
            message = defaultMessage(httpException),
            code = httpException.code().toString(),
        )
    }

    /**
     * Returns the HTTP status message, or "HTTP 503" for a 503 when that message is null.
     */
    private fun defaultMessage(httpException: HttpException): String =
        httpException.message() ?: "HTTP ${httpException.code()}"
}
