/*
 * Exposes the BadgeApi service to the Dagger graph, leaving its construction to AuthNetworkModule
 * with the Retrofit that the injected provider returns.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.BadgeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideBadgeApiFactory implements Factory<BadgeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideBadgeApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BadgeApi get() {
    // The Retrofit is read again on every call, so each get asks the module for an API object;
    // whether that object is reused depends on the module and on the binding's scope.
    return provideBadgeApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideBadgeApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideBadgeApiFactory(retrofitProvider);
  }

  public static BadgeApi provideBadgeApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideBadgeApi(retrofit));
  }
}
