/*
 * Exposes the InterviewPracticeApi service to the Dagger graph. Construction is left to the shared
 * AuthNetworkModule instance, which receives the Retrofit taken from the injected provider at call
 * time.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.InterviewPracticeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideInterviewPracticeApiFactory implements Factory<InterviewPracticeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideInterviewPracticeApiFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public InterviewPracticeApi get() {
    return provideInterviewPracticeApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideInterviewPracticeApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideInterviewPracticeApiFactory(retrofitProvider);
  }

  public static InterviewPracticeApi provideInterviewPracticeApi(Retrofit retrofit) {
    // The module call is wrapped in the null check, so a null service shows up as a
    // NullPointerException at this point rather than at first use.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideInterviewPracticeApi(retrofit));
  }
}
