/*
 * Hands Dagger a LectureApi on demand. get() resolves Retrofit through the stored provider and
 * forwards it to the module with no caching in between, so each call may yield a new object.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.LectureApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies LectureApi by passing a Retrofit instance to AuthNetworkModule.INSTANCE.provideLectureApi.
 */
public final class AuthNetworkModule_ProvideLectureApiFactory implements Factory<LectureApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideLectureApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LectureApi get() {
    return provideLectureApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideLectureApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideLectureApiFactory(retrofitProvider);
  }

  public static LectureApi provideLectureApi(Retrofit retrofit) {
    // Fails with an exception when the module yields null, which keeps the Factory contract of
    // non-null results.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideLectureApi(retrofit));
  }
}
