/*
 * Builds the OkHttpClient for the Dagger graph from three parts, each behind its own provider: the
 * bearer auth interceptor, the token authenticator and the logging interceptor. get resolves all
 * three and passes them to AuthNetworkModule, which assembles the client. How the three parts are
 * attached to the client is decided by the module.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.auth.network.BearerAuthInterceptor;
import com.selnovik.core.auth.network.TokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AuthNetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public AuthNetworkModule_ProvideOkHttpClientFactory(
      Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.bearerAuthInterceptorProvider = bearerAuthInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are resolved in argument order, bearer interceptor first, so any side effects of
    // creating them happen in that order. A new client is requested from the module on every call.
    return provideOkHttpClient(bearerAuthInterceptorProvider.get(), tokenAuthenticatorProvider.get(), loggingInterceptorProvider.get());
  }

  public static AuthNetworkModule_ProvideOkHttpClientFactory create(
      Provider<BearerAuthInterceptor> bearerAuthInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new AuthNetworkModule_ProvideOkHttpClientFactory(bearerAuthInterceptorProvider, tokenAuthenticatorProvider, loggingInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(BearerAuthInterceptor bearerAuthInterceptor,
      TokenAuthenticator tokenAuthenticator, HttpLoggingInterceptor loggingInterceptor) {
    // A null client from the module is turned into a NullPointerException here, so injection sites
    // never receive null.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideOkHttpClient(bearerAuthInterceptor, tokenAuthenticator, loggingInterceptor));
  }
}
