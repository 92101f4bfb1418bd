/*
 * Exposes the PostApi service to the Dagger graph, built by AuthNetworkModule from the Retrofit
 * that the injected provider returns.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.PostApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvidePostApiFactory implements Factory<PostApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvidePostApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PostApi get() {
    return providePostApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvidePostApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvidePostApiFactory(retrofitProvider);
  }

  public static PostApi providePostApi(Retrofit retrofit) {
    // Both get and direct callers go through this method, so the null check on the module's result
    // applies to every path.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.providePostApi(retrofit));
  }
}
