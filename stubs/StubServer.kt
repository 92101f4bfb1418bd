// Stands for: the app's REST server (BuildConfig.API_BASE_URL, `.../api/v1/`) - the routing base,
// in-memory accounts and sessions, the ApiResponse envelope and bearer checks shared by every area.
package com.selnovik.stubs

import com.selnovik.core.network.di.NetworkModule
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.util.UUID
import kotlin.reflect.KClass
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * A small working stand-in of the app's REST server on okhttp3's MockWebServer, with in-memory
 * state and real rules. Start it with `StubServer().start()`; [baseUrl] ends in `/api/v1/` like
 * `BuildConfig.API_BASE_URL`.
 *
 * How an area adds endpoints (in its own file under stubs/, e.g. `stubs/ArticlesEndpoints.kt`):
 * ```
 * class ArticlesState { val posts = mutableListOf<PostDto>() }          // the area's own state
 * val StubServer.articles get() = state { ArticlesState() }             // one per server
 *
 * fun StubServer.registerArticles() {                                    // seed + routes
 *     articles.posts += PostDto(...)
 *     get("posts") { page(articles.posts, intQuery("page") ?: 0, intQuery("size") ?: 20) }
 *     post("posts/{id}/like") {
 *         val me = user()                                                // 401 without a valid bearer
 *         val post = articles.posts.find { it.id == longParam("id") } ?: notFound()
 *         ...; Unit                                                      // `{"success":true}`
 *     }
 * }
 * ```
 * then add one line `StubServer::registerArticles,` under the area's comment in `stubs/Areas.kt`.
 *
 * A handler runs with a [Call] as receiver and returns the envelope's `data` (any DTO, list, map
 * or value, serialised with the app's Moshi); `Unit` or `null` gives an envelope without data; a
 * [MockResponse] is sent as it is (redirects, raw bodies, a WebSocket upgrade). [fail] and its
 * shortcuts throw, giving `{"success":false,"code":...,"message":...}` with an HTTP status.
 * Requests are handled one at a time (under the server's lock), so handlers need no locking; code
 * running outside a handler (a WebSocket listener, a test changing state) takes `synchronized(server)`.
 * Test code reads and sets state directly: `server.users`, `server.sessions`, `server.outbox`,
 * `server.expireAccessTokens()`, an area's state (`server.articles`); `server.mock` records requests.
 */
class StubServer {
    /** The app's own Moshi (generated adapters for its DTOs, Kotlin reflection for the rest). */
    val moshi: Moshi = NetworkModule.provideMoshi()
    val mock = MockWebServer()
    private val routes = mutableListOf<Route>()
    private val states = mutableMapOf<KClass<*>, Any>()
    private var nextId = 1000L

    val users = mutableListOf<StubUser>()
    val sessions = mutableListOf<StubSession>()

    /** Mail sent by the server: the last one-time code (two-factor or password reset) per email. */
    val outbox = mutableMapOf<String, String>()

    /** Access-token lifetime in milliseconds. */
    var accessTtlMillis = 15 * 60 * 1000L

    val baseUrl: String get() = mock.url("/api/v1/").toString()

    init {
        AREAS.forEach { it(this) }
    }

    /** Starts on [port] (0 = any free port) and returns this server. */
    fun start(port: Int = 0): StubServer {
        mock.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@StubServer) { handle(request) }
        }
        mock.start(port)
        return this
    }

    fun shutdown() = mock.shutdown()

    /** A fresh id, unique across the whole server (for users, posts, messages...). */
    fun newId(): Long = nextId++

    /** The area state of type [T], made by [create] on first use; one per server. */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : Any> state(noinline create: () -> T): T = stateOf(T::class, create)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> stateOf(type: KClass<T>, create: () -> T): T = states.getOrPut(type, create) as T

    fun route(method: String, pattern: String, handler: Handler) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    fun get(pattern: String, handler: Handler) = route("GET", pattern, handler)
    fun post(pattern: String, handler: Handler) = route("POST", pattern, handler)
    fun put(pattern: String, handler: Handler) = route("PUT", pattern, handler)
    fun patch(pattern: String, handler: Handler) = route("PATCH", pattern, handler)
    fun delete(pattern: String, handler: Handler) = route("DELETE", pattern, handler)

    fun user(username: String): StubUser = users.first { it.username == username }
    fun userById(id: Long): StubUser? = users.find { it.id == id }

    /** Opens a session for [user] (as a completed sign-in does). */
    fun openSession(user: StubUser): StubSession =
        StubSession(UUID.randomUUID().toString(), user.id, token(), token(), System.currentTimeMillis() + accessTtlMillis)
            .also { sessions += it }

    /** Makes every access token issued so far expired (the refresh tokens stay valid). */
    fun expireAccessTokens() = sessions.forEach { it.accessExpiresAt = 0L }

    fun token(): String = UUID.randomUUID().toString().replace("-", "")

    /** A six-digit one-time code. */
    fun otp(): String = (100000 + kotlin.random.Random.nextInt(900000)).toString()

    fun json(value: Any?): String = moshi.adapter(Any::class.java).serializeNulls().toJson(value)

    /** The envelope as the app reads it (`ApiResponse`). */
    fun envelope(success: Boolean, data: Any?, code: String? = null, message: String? = null): String =
        json(mapOf("success" to success, "code" to code, "message" to message, "data" to data))

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        if (segments.take(2) != listOf("api", "v1")) return error(404, "DATA_NOT_FOUND", "No such path")
        val path = segments.drop(2)
        val matching = routes.mapNotNull { r -> r.match(path)?.let { r to it } }
        val (route, params) = matching.firstOrNull { it.first.method == request.method }
            ?: return if (matching.isEmpty()) error(404, "DATA_NOT_FOUND", "No such path") else error(405, "METHOD_NOT_ALLOWED", "Method not allowed")
        return try {
            when (val result = route.handler(Call(this, request, params))) {
                is MockResponse -> result
                Unit, null -> ok(envelope(true, null))
                else -> ok(envelope(true, result))
            }
        } catch (e: ApiFailure) {
            error(e.status, e.code, e.message)
        } catch (e: com.squareup.moshi.JsonDataException) {
            error(400, "BAD_REQUEST", e.message ?: "Bad request")
        } catch (e: java.io.IOException) {
            error(400, "BAD_REQUEST", e.message ?: "Bad request")
        }
    }

    private fun ok(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    private fun error(status: Int, code: String, message: String?) =
        ok(envelope(false, null, code, message)).setResponseCode(status)

    private class Route(val method: String, val parts: List<String>, val handler: Handler) {
        fun match(path: List<String>): Map<String, String>? {
            if (path.size != parts.size) return null
            val params = mutableMapOf<String, String>()
            parts.forEachIndexed { i, part ->
                if (part.startsWith("{") && part.endsWith("}")) params[part.substring(1, part.length - 1)] = path[i]
                else if (part != path[i]) return null
            }
            return params
        }
    }

    companion object {
        /** Starts the stand-in by itself (port from the first argument, default 8080) and prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("Stand-in API server: ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }
}

typealias Handler = Call.() -> Any?

/** A failed request: answered with [status] and the envelope `{success:false, code, message}`. */
class ApiFailure(val status: Int, val code: String, override val message: String) : RuntimeException(message)

fun fail(status: Int, code: String, message: String): Nothing = throw ApiFailure(status, code, message)
fun badRequest(message: String, code: String = "BAD_REQUEST"): Nothing = fail(400, code, message)
fun notFound(message: String = "Not found"): Nothing = fail(404, "DATA_NOT_FOUND", message)
fun forbidden(message: String = "Forbidden"): Nothing = fail(403, "FORBIDDEN", message)
fun conflict(code: String, message: String): Nothing = fail(409, code, message)

/** One request as a handler sees it. */
class Call(val server: StubServer, val request: RecordedRequest, val params: Map<String, String>) {
    private val bodyText: String by lazy { request.body.readUtf8() }

    fun header(name: String): String? = request.getHeader(name)
    fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    fun intQuery(name: String): Int? = query(name)?.toIntOrNull()
    fun longQuery(name: String): Long? = query(name)?.toLongOrNull()
    fun param(name: String): String = params.getValue(name)
    fun longParam(name: String): Long = param(name).toLongOrNull() ?: notFound()

    /** The JSON body read into [type] with the app's Moshi (a missing required field gives 400). */
    fun <T> body(type: Type): T = server.moshi.adapter<T>(type).fromJson(bodyText) ?: badRequest("Empty body")
    inline fun <reified T> body(): T = body(T::class.java)

    /** The JSON body as a map (for bodies without a DTO class). */
    fun jsonBody(): Map<String, Any?> =
        body(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /** The session of a valid, unexpired bearer token, or null. */
    fun sessionOrNull(): StubSession? {
        val token = header("Authorization")?.removePrefix("Bearer ")?.trim() ?: return null
        return server.sessions.find { it.accessToken == token && !it.revoked && it.accessExpiresAt > System.currentTimeMillis() }
    }

    /** The signed-in user, or null when the call carries no valid bearer (for endpoints open to guests). */
    fun userOrNull(): StubUser? = sessionOrNull()?.let { server.userById(it.userId) }

    /** The signed-in user; a missing, unknown, revoked or expired bearer answers 401. */
    fun user(): StubUser = userOrNull() ?: fail(401, "UNAUTHORIZED", "Unauthorized")
}

/** A page in the shape of the app's `*PageDto` (`pageNumber, pageSize, totalPages, totalElements, data`). */
fun <T> page(items: List<T>, page: Int, size: Int): Map<String, Any?> {
    val safeSize = size.coerceAtLeast(1)
    val from = (page.coerceAtLeast(0) * safeSize).coerceAtMost(items.size)
    return mapOf(
        "pageNumber" to page,
        "pageSize" to safeSize,
        "totalPages" to (items.size + safeSize - 1) / safeSize,
        "totalElements" to items.size,
        "data" to items.subList(from, (from + safeSize).coerceAtMost(items.size)),
    )
}

/** An account. Passwords are kept in plain text: this is a stand-in. */
class StubUser(
    val id: Long,
    var username: String,
    var email: String,
    var phone: String,
    var password: String,
    var firstName: String,
    var lastName: String,
    var twoFactorEnabled: Boolean = false,
    var avatarUrl: String? = null,
)

/** A signed-in session: its id, tokens and the access token's expiry. */
class StubSession(
    val id: String,
    val userId: Long,
    var accessToken: String,
    var refreshToken: String,
    var accessExpiresAt: Long,
    var revoked: Boolean = false,
)
