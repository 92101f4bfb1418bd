/*
 * Builds UserApi for Dagger from Retrofit. The provider is read on every get() and its value is
 * never stored, and the module is called each time, so any single-instance behaviour comes from
 * scoping outside this class.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies UserApi by passing a Retrofit instance to AuthNetworkModule.INSTANCE.provideUserApi.
 */
public final class AuthNetworkModule_ProvideUserApiFactory implements Factory<UserApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideUserApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserApi get() {
    return provideUserApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideUserApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideUserApiFactory(retrofitProvider);
  }

  public static UserApi provideUserApi(Retrofit retrofit) {
    // Throws when the module returns null instead of passing null on.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideUserApi(retrofit));
  }
}
