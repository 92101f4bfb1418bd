/*
 * Creates CategoryApi for Dagger without holding a result. Every get() pulls a Retrofit from the
 * provider and calls the module anew, so whether one instance is reused is decided by scoping
 * outside this class.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.CategoryApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies CategoryApi by passing a Retrofit instance to AuthNetworkModule.INSTANCE.provideCategoryApi.
 */
public final class AuthNetworkModule_ProvideCategoryApiFactory implements Factory<CategoryApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideCategoryApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CategoryApi get() {
    return provideCategoryApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideCategoryApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideCategoryApiFactory(retrofitProvider);
  }

  /**
   * This method is static so a caller can use it without building a factory object. A null from
   * the module throws here instead of being returned.
   */
  public static CategoryApi provideCategoryApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideCategoryApi(retrofit));
  }
}
