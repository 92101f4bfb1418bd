/*
 * Bridges Dagger to the module's provideRetrofit. get() asks each of the three providers for a
 * value at call time, passes them on in client, Moshi, base URL order, and refuses a null result.
 */
package com.selnovik.core.auth.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Supplies the Retrofit that AuthNetworkModule builds from the client, Moshi and the base URL.
 */
public final class AuthNetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<String> baseUrlProvider;

  public AuthNetworkModule_ProvideRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider, Provider<String> baseUrlProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached in this class; each get() call builds a new Retrofit from fresh provider
    // values.
    return provideRetrofit(okHttpClientProvider.get(), moshiProvider.get(), baseUrlProvider.get());
  }

  public static AuthNetworkModule_ProvideRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider,
      Provider<String> baseUrlProvider) {
    return new AuthNetworkModule_ProvideRetrofitFactory(okHttpClientProvider, moshiProvider, baseUrlProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient okHttpClient, Moshi moshi, String baseUrl) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so a null
    // never reaches consumers.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideRetrofit(okHttpClient, moshi, baseUrl));
  }
}
