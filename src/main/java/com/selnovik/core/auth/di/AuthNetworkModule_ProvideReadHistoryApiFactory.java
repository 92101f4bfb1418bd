/*
 * Builds ReadHistoryApi instances by fetching a Retrofit from the injected provider and passing it
 * to the module's provider method.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.ReadHistoryApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideReadHistoryApiFactory implements Factory<ReadHistoryApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideReadHistoryApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReadHistoryApi get() {
    // Nothing is cached here: each get() fetches Retrofit again and asks the module for a new api.
    return provideReadHistoryApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideReadHistoryApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideReadHistoryApiFactory(retrofitProvider);
  }

  public static ReadHistoryApi provideReadHistoryApi(Retrofit retrofit) {
    // A null return from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideReadHistoryApi(retrofit));
  }
}
