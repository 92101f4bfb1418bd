/*
 * Produces UserSettingsApi objects: get() obtains Retrofit from its provider and delegates
 * creation to the module's matching method.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.UserSettingsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideUserSettingsApiFactory implements Factory<UserSettingsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideUserSettingsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserSettingsApi get() {
    // Retrofit is looked up on every call, so this class adds no caching of its own.
    return provideUserSettingsApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideUserSettingsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideUserSettingsApiFactory(retrofitProvider);
  }

  public static UserSettingsApi provideUserSettingsApi(Retrofit retrofit) {
    // checkNotNullFromProvides rejects a null result from the module with NullPointerException
    // before it reaches callers.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideUserSettingsApi(retrofit));
  }
}
