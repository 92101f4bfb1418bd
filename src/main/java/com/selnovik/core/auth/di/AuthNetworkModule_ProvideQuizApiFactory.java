/*
 * Dagger factory for QuizApi with one dependency, the Retrofit provider. It keeps no QuizApi of
 * its own, so repeated get() calls each reach the module.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.QuizApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies QuizApi by passing a Retrofit instance to AuthNetworkModule.INSTANCE.provideQuizApi.
 */
public final class AuthNetworkModule_ProvideQuizApiFactory implements Factory<QuizApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideQuizApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public QuizApi get() {
    return provideQuizApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideQuizApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideQuizApiFactory(retrofitProvider);
  }

  public static QuizApi provideQuizApi(Retrofit retrofit) {
    // Usable without a factory instance, for example by a component that already holds a Retrofit.
    // A null module result throws.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideQuizApi(retrofit));
  }
}
