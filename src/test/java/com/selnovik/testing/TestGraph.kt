package com.selnovik.testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selnovik.core.auth.InstallCoordinator
import com.selnovik.core.auth.data.ContentLanguageStore
import com.selnovik.core.auth.data.FcmTokenClient
import com.selnovik.core.auth.data.InstallStore
import com.selnovik.core.auth.data.SessionStore
import com.selnovik.core.auth.di.AuthNetworkModule
import com.selnovik.core.auth.model.SignInResult
import com.selnovik.core.auth.network.BearerAuthInterceptor
import com.selnovik.core.auth.network.TokenAuthenticator
import com.selnovik.core.auth.network.TokenRefreshRunner
import com.selnovik.core.auth.repository.AuthRepository
import com.selnovik.core.network.HttpErrorMapper
import com.selnovik.core.network.SafeApiCaller
import com.selnovik.core.network.di.NetworkModule
import com.selnovik.stubs.SEED_PASSWORD
import com.selnovik.stubs.StubServer
import kotlinx.coroutines.runBlocking

/**
 * The app's core objects built as Dagger builds them, against a stand-in server started in-process
 * (Robolectric tests only: the stores need the application context). Feature tests build their
 * repositories from these, e.g. `ArticlesRepository(g.api(), g.safeApiCaller, g.languageStore)`.
 * Call [close] in `@After`.
 */
class TestGraph(val server: StubServer = StubServer().start()) {
    val context: Context = ApplicationProvider.getApplicationContext()
    val baseUrl = server.baseUrl
    val applicationScope = AuthNetworkModule.provideApplicationScope()
    val moshi = NetworkModule.provideMoshi()
    val sessionStore = SessionStore(context, applicationScope)
    val installStore = InstallStore(context)
    val languageStore = ContentLanguageStore(context)
    val httpErrorMapper = HttpErrorMapper(moshi)
    val safeApiCaller = SafeApiCaller(httpErrorMapper)
    val tokenRefreshRunner = TokenRefreshRunner(sessionStore, safeApiCaller, moshi, baseUrl, false)
    val okHttpClient = AuthNetworkModule.provideOkHttpClient(
        BearerAuthInterceptor(sessionStore, installStore),
        TokenAuthenticator(tokenRefreshRunner),
        AuthNetworkModule.provideLoggingInterceptor(false),
    )
    val retrofit = AuthNetworkModule.provideRetrofit(okHttpClient, moshi, baseUrl)
    val authRepository = AuthRepository(AuthNetworkModule.provideAuthApi(retrofit), sessionStore, safeApiCaller, tokenRefreshRunner, baseUrl, languageStore)
    val installCoordinator = InstallCoordinator(AuthNetworkModule.provideAppInstallApi(retrofit), installStore, safeApiCaller)
    val fcmTokenClient = FcmTokenClient(context, AuthNetworkModule.provideFcmApi(retrofit), safeApiCaller)

    /** Any API interface, as `AuthNetworkModule.provideXxxApi(retrofit)` gives it. */
    inline fun <reified T> api(): T = retrofit.create(T::class.java)

    /** Signs in through the app's AuthRepository (a seed user by default) and returns this graph. */
    fun signedIn(username: String = "student", password: String = SEED_PASSWORD): TestGraph = apply {
        check(runBlocking { authRepository.signIn(username, password) } is SignInResult.Success)
    }

    fun close() = server.shutdown()
}
