/*
 * A Dagger factory for AuthApi that caches nothing. Each get() asks the Retrofit provider again
 * and runs the module method again, so whether one instance is reused depends on scoping set up
 * elsewhere.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies AuthApi by passing a Retrofit instance to AuthNetworkModule.INSTANCE.provideAuthApi.
 */
public final class AuthNetworkModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    return provideAuthApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideAuthApiFactory(retrofitProvider);
  }

  public static AuthApi provideAuthApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null AuthApi.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideAuthApi(retrofit));
  }
}
