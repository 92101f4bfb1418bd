/*
 * Exposes the FinalTestApi service to the Dagger graph. AuthNetworkModule builds it from the
 * Retrofit returned by the single injected provider.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.FinalTestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideFinalTestApiFactory implements Factory<FinalTestApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideFinalTestApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FinalTestApi get() {
    // Each get re-reads the provider and calls the module again, and the factory keeps no instance
    // of its own between calls.
    return provideFinalTestApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideFinalTestApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideFinalTestApiFactory(retrofitProvider);
  }

  public static FinalTestApi provideFinalTestApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideFinalTestApi(retrofit));
  }
}
