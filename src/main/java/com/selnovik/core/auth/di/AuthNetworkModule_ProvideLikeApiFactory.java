/*
 * Exposes the LikeApi service to the Dagger graph by passing the provider's Retrofit to
 * AuthNetworkModule, which builds the service.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.LikeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideLikeApiFactory implements Factory<LikeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideLikeApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LikeApi get() {
    return provideLikeApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideLikeApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideLikeApiFactory(retrofitProvider);
  }

  public static LikeApi provideLikeApi(Retrofit retrofit) {
    // This method can be called directly with a Retrofit in hand. The module's return value is
    // null-checked and a NullPointerException is thrown if it is null.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideLikeApi(retrofit));
  }
}
