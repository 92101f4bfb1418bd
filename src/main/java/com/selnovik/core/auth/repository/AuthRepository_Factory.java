/*
 * Builds AuthRepository objects from six dependencies: the auth api, session store, SafeApiCaller,
 * TokenRefreshRunner, a base URL string and the content language store. get() pulls each from its
 * provider and forwards them through newInstance, the same path a caller without providers can use
 * directly.
 */
package com.selnovik.core.auth.repository;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.data.SessionStore;
import com.selnovik.core.auth.network.TokenRefreshRunner;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.AuthApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  /**
   * Held as a provider, so the runner is resolved only when a repository is built, not when this
   * factory is created.
   */
  private final Provider<TokenRefreshRunner> tokenRefreshRunnerProvider;

  private final Provider<String> baseUrlProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public AuthRepository_Factory(Provider<AuthApi> authApiProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<TokenRefreshRunner> tokenRefreshRunnerProvider, Provider<String> baseUrlProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.authApiProvider = authApiProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.tokenRefreshRunnerProvider = tokenRefreshRunnerProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public AuthRepository get() {
    // All six providers are queried in argument order on every call. A second get() returns a
    // distinct repository, which may share dependencies if their providers are scoped.
    return newInstance(authApiProvider.get(), sessionStoreProvider.get(), safeApiCallerProvider.get(), tokenRefreshRunnerProvider.get(), baseUrlProvider.get(), languageStoreProvider.get());
  }

  public static AuthRepository_Factory create(Provider<AuthApi> authApiProvider,
      Provider<SessionStore> sessionStoreProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<TokenRefreshRunner> tokenRefreshRunnerProvider, Provider<String> baseUrlProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new AuthRepository_Factory(authApiProvider, sessionStoreProvider, safeApiCallerProvider, tokenRefreshRunnerProvider, baseUrlProvider, languageStoreProvider);
  }

  /**
   * Argument order must match AuthRepository's constructor, and the String is passed on as the
   * base URL with no checks here.
   */
  public static AuthRepository newInstance(AuthApi authApi, SessionStore sessionStore,
      SafeApiCaller safeApiCaller, TokenRefreshRunner tokenRefreshRunner, String baseUrl,
      ContentLanguageStore languageStore) {
    return new AuthRepository(authApi, sessionStore, safeApiCaller, tokenRefreshRunner, baseUrl, languageStore);
  }
}
