/*
 * Drives SafeApiCaller directly, with HttpErrorMapper built from the app's Moshi instance. Each
 * call gets a lambda that returns an envelope, returns an error Response or throws. The assertions
 * pin down which AppResult each outcome becomes, and which exceptions pass through unwrapped.
 */
package com.selnovik.core.network

import com.selnovik.core.common.AppResult
import com.selnovik.core.network.di.NetworkModule
import com.selnovik.core.network.model.ApiResponse
import java.io.IOException
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** SafeApiCaller and HttpErrorMapper turning envelopes, HTTP errors and I/O failures into AppResult. */
class SafeApiCallerTest {
    private val caller = SafeApiCaller(HttpErrorMapper(NetworkModule.provideMoshi()))

    @Test fun envelopesBecomeResults() = runBlocking {
        // A successful envelope with no data is an error for call but Success(null) for
        // callNullable.
        assertEquals(AppResult.Error("Empty response body"), caller.call { ApiResponse<Int>(true) })
        assertEquals(AppResult.Success(null), caller.callNullable { ApiResponse<Int>(true) })
        assertEquals(AppResult.Error("no", "X"), caller.call { ApiResponse<Int>(false, "X", "no") })
        // With no message in the envelope, callMutation falls back to "Request failed" but keeps
        // the code.
        assertEquals(AppResult.Error("Request failed", "X"), caller.callMutation { ApiResponse(false, code = "X") })
    }

    @Test fun httpErrorsReadTheEnvelopeElseTheStatus() = runBlocking {
        val envelope = """{"success":false,"code":"INVALID_OTP","message":"Bad code"}"""
        // A JSON error body supplies both the code and the message.
        assertEquals(AppResult.Error("Bad code", "INVALID_OTP"), caller.call<Int> { throw httpError(400, envelope) })
        // A body without a code, or one that is not JSON, leaves the HTTP status as the code, as
        // with 409 and 502.
        assertEquals("409", (caller.call<Int> { throw httpError(409, """{"success":false}""") } as AppResult.Error).code)
        assertEquals("502", (caller.callUnit { Response.error<Unit>(502, "<html>".toResponseBody()) } as AppResult.Error).code)
    }

    @Test fun ioFailuresAreNetworkErrorsOthersKeepTheirMessage() = runBlocking {
        // Connection failures and host-resolution failures both map to the network code and the
        // offline message.
        assertEquals(NETWORK_ERROR_CODE, (caller.call<Int> { throw ConnectException() } as AppResult.Error).code)
        assertEquals(OFFLINE_MESSAGE, (caller.callUnit { throw IOException("Unable to resolve host x") } as AppResult.Error).message)
        // Other exceptions keep their own message and get no code.
        assertEquals(AppResult.Error("boom"), caller.callMutation { throw IllegalStateException("boom") })
        // Cancellation is rethrown rather than wrapped, so coroutine cancellation still propagates
        // through the caller.
        val cancelled = runCatching { caller.call<Int> { throw CancellationException() } }
        assertEquals(CancellationException::class, cancelled.exceptionOrNull()!!::class)
    }

    private fun httpError(status: Int, body: String) = HttpException(Response.error<Any>(status, body.toResponseBody()))
}
