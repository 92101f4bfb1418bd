/*
 * Supplies the HTTP logging interceptor. AuthNetworkModule configures it from a debug flag read
 * through the injected Boolean provider.
 */
package com.selnovik.core.auth.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AuthNetworkModule_ProvideLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final Provider<Boolean> isDebugProvider;

  public AuthNetworkModule_ProvideLoggingInterceptorFactory(Provider<Boolean> isDebugProvider) {
    this.isDebugProvider = isDebugProvider;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // The provider yields a boxed Boolean that is unboxed into the boolean parameter of
    // provideLoggingInterceptor. A null from the provider therefore throws a NullPointerException
    // before the module runs.
    return provideLoggingInterceptor(isDebugProvider.get());
  }

  public static AuthNetworkModule_ProvideLoggingInterceptorFactory create(
      Provider<Boolean> isDebugProvider) {
    return new AuthNetworkModule_ProvideLoggingInterceptorFactory(isDebugProvider);
  }

  public static HttpLoggingInterceptor provideLoggingInterceptor(boolean isDebug) {
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideLoggingInterceptor(isDebug));
  }
}
