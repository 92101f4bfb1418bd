/*
 * Exposes the CourseApi service to the Dagger graph, built by the shared AuthNetworkModule
 * instance from the Retrofit that the injected provider returns.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.CourseApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideCourseApiFactory implements Factory<CourseApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideCourseApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CourseApi get() {
    // The provider is read on each call rather than in the constructor, so the Retrofit is
    // resolved only when a CourseApi is actually requested.
    return provideCourseApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideCourseApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideCourseApiFactory(retrofitProvider);
  }

  public static CourseApi provideCourseApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideCourseApi(retrofit));
  }
}
