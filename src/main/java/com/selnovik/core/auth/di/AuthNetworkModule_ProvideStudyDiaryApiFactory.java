/*
 * Builds StudyDiaryApi instances by taking a Retrofit from the injected provider and handing it to
 * the shared module instance.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.StudyDiaryApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideStudyDiaryApiFactory implements Factory<StudyDiaryApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideStudyDiaryApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StudyDiaryApi get() {
    // Each call resolves Retrofit anew and invokes the module again, so any reuse of the api
    // depends on scoping outside this class.
    return provideStudyDiaryApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideStudyDiaryApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideStudyDiaryApiFactory(retrofitProvider);
  }

  public static StudyDiaryApi provideStudyDiaryApi(Retrofit retrofit) {
    // Throws NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideStudyDiaryApi(retrofit));
  }
}
