/*
 * Assembles TokenRefreshRunner objects from five providers: session store, SafeApiCaller, Moshi, a
 * base URL string and a debug flag. get() resolves all five and passes them to the constructor
 * through newInstance.
 */
package com.selnovik.core.auth.network;

import com.squareup.moshi.Moshi;
import com.selnovik.core.auth.data.SessionStore;
import com.selnovik.core.network.SafeApiCaller;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenRefreshRunner_Factory implements Factory<TokenRefreshRunner> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<String> baseUrlProvider;

  /**
   * This provider yields a boxed Boolean while newInstance takes a primitive, so a null from it
   * would fail with NullPointerException during unboxing in get().
   */
  private final Provider<Boolean> isDebugProvider;

  public TokenRefreshRunner_Factory(Provider<SessionStore> sessionStoreProvider,
      Provider<SafeApiCaller> safeApiCallerProvider, Provider<Moshi> moshiProvider,
      Provider<String> baseUrlProvider, Provider<Boolean> isDebugProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.moshiProvider = moshiProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.isDebugProvider = isDebugProvider;
  }

  @Override
  public TokenRefreshRunner get() {
    // Providers are resolved left to right in constructor order, and each call resolves them
    // again, so two results share nothing unless the providers themselves return the same objects.
    return newInstance(sessionStoreProvider.get(), safeApiCallerProvider.get(), moshiProvider.get(), baseUrlProvider.get(), isDebugProvider.get());
  }

  public static TokenRefreshRunner_Factory create(Provider<SessionStore> sessionStoreProvider,
      Provider<SafeApiCaller> safeApiCallerProvider, Provider<Moshi> moshiProvider,
      Provider<String> baseUrlProvider, Provider<Boolean> isDebugProvider) {
    return new TokenRefreshRunner_Factory(sessionStoreProvider, safeApiCallerProvider, moshiProvider, baseUrlProvider, isDebugProvider);
  }

  /**
   * Takes ready values, so callers can build a runner without providers.
   */
  public static TokenRefreshRunner newInstance(SessionStore sessionStore,
      SafeApiCaller safeApiCaller, Moshi moshi, String baseUrl, boolean isDebug) {
    return new TokenRefreshRunner(sessionStore, safeApiCaller, moshi, baseUrl, isDebug);
  }
}
