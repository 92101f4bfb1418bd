/*
 * Runs suspend API calls and converts their results and exceptions into AppResult, so callers see
 * no exception except coroutine cancellation. All four entry points catch in the same order.
 * Cancellation is rethrown, HttpException goes to HttpErrorMapper, and any other Exception becomes
 * a network or generic error. They differ only in how a completed response is judged.
 */
package com.selnovik.core.network

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.model.ApiResponse
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException
import retrofit2.Response

@Singleton
class SafeApiCaller @Inject constructor(
    private val httpErrorMapper: HttpErrorMapper,
) {
    suspend fun <T> call(block: suspend () -> ApiResponse<T>): AppResult<T> = try {
        block().toAppResult()
    } catch (exception: CancellationException) {
        // Cancellation is rethrown so that cancelling the coroutine is not reported as an error.
        // This catch must stay above the Exception catch, or that catch would take it.
        throw exception
    } catch (exception: HttpException) {
        httpErrorMapper.map(exception)
    } catch (exception: Exception) {
        exception.toNetworkError()
    }

    suspend fun callMutation(block: suspend () -> ApiResponse<Unit>): AppResult<Unit> = try {
        val response = block()
        if (!response.success) {
            AppResult.Error(response.message ?: "Request failed", response.code)
        } else {
            AppResult.Success(Unit)
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: HttpException) {
        httpErrorMapper.map(exception)
    } catch (exception: Exception) {
        exception.toNetworkError()
    }

    suspend fun <T> callNullable(block: suspend () -> ApiResponse<T>): AppResult<T?> = try {
        val response = block()
        if (!response.success) {
            AppResult.Error(response.message ?: "Request failed", response.code)
        } else {
            // Unlike toAppResult, this returns Success(null) for a successful response with null
            // data.
            AppResult.Success(response.data)
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: HttpException) {
        httpErrorMapper.map(exception)
    } catch (exception: Exception) {
        exception.toNetworkError()
    }

    suspend fun callUnit(block: suspend () -> Response<*>): AppResult<Unit> = try {
        val response = block()
        if (response.isSuccessful) {
            AppResult.Success(Unit)
        } else {
            // A non-2xx Response is wrapped in HttpException so it is mapped the same way as a
            // thrown one.
            httpErrorMapper.map(HttpException(response))
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: HttpException) {
        httpErrorMapper.map(exception)
    } catch (exception: Exception) {
        exception.toNetworkError()
    }
}

private fun Exception.toNetworkError(): AppResult.Error {
    // The network message wins, then the exception's own message, then the generic text. The code
    // is "NETWORK" only when a network failure was recognized.
    val networkMessage = this.userFacingNetworkMessage()
    return AppResult.Error(
        message = networkMessage ?: message ?: "Đã có lỗi. Hãy thử lại.",
        code = if (networkMessage != null) "NETWORK" else null,
    )
}

/**
 * A response marked successful but with null data becomes an Error, so Success always carries a
 * non-null payload.
 */
fun <T> ApiResponse<T>.toAppResult(): AppResult<T> {
    if (!success) {
        return AppResult.Error(message ?: "Request failed", code)
    }
    return data?.let { payload -> AppResult.Success(payload) }
        ?: AppResult.Error(message ?: "Empty response body", code)
}
