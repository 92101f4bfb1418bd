/*
 * Exposes the EnrollmentApi service to the Dagger graph. AuthNetworkModule turns the Retrofit from
 * the injected provider into the service.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.EnrollmentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideEnrollmentApiFactory implements Factory<EnrollmentApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideEnrollmentApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EnrollmentApi get() {
    return provideEnrollmentApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideEnrollmentApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideEnrollmentApiFactory(retrofitProvider);
  }

  public static EnrollmentApi provideEnrollmentApi(Retrofit retrofit) {
    // The static path lets the graph skip the factory object when it already has a Retrofit. Both
    // paths go through the same null check, which throws rather than returning null.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideEnrollmentApi(retrofit));
  }
}
