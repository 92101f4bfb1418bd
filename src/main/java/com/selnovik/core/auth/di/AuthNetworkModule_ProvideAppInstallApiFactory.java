/*
 * Exposes the AppInstallApi service to the Dagger graph by asking the shared AuthNetworkModule
 * instance to build it from the Retrofit that the injected provider returns.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.AppInstallApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideAppInstallApiFactory implements Factory<AppInstallApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideAppInstallApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppInstallApi get() {
    return provideAppInstallApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideAppInstallApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideAppInstallApiFactory(retrofitProvider);
  }

  public static AppInstallApi provideAppInstallApi(Retrofit retrofit) {
    // The module's result is checked before it is returned, so a null from provideAppInstallApi
    // becomes a NullPointerException here instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideAppInstallApi(retrofit));
  }
}
