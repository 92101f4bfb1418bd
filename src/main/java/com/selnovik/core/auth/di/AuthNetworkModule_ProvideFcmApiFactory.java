/*
 * Exposes the FcmApi service, which FcmTokenClient_Factory takes as one of its inputs, by asking
 * AuthNetworkModule to build it from the injected Retrofit.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.FcmApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideFcmApiFactory implements Factory<FcmApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideFcmApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FcmApi get() {
    return provideFcmApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideFcmApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideFcmApiFactory(retrofitProvider);
  }

  public static FcmApi provideFcmApi(Retrofit retrofit) {
    // A null from the module is rejected with a NullPointerException before any caller can hold
    // it.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideFcmApi(retrofit));
  }
}
