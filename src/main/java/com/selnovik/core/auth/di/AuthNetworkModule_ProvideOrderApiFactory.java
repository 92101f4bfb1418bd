/*
 * Lazily produces OrderApi for Dagger. Constructing or creating the factory does nothing but keep
 * the Retrofit provider; the work happens in get(), which calls the module every time.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.OrderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies OrderApi by passing a Retrofit instance to AuthNetworkModule.INSTANCE.provideOrderApi.
 */
public final class AuthNetworkModule_ProvideOrderApiFactory implements Factory<OrderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideOrderApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OrderApi get() {
    return provideOrderApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideOrderApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideOrderApiFactory(retrofitProvider);
  }

  public static OrderApi provideOrderApi(Retrofit retrofit) {
    // The module's result passes through a null check that throws, so a null OrderApi never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideOrderApi(retrofit));
  }
}
