/*
 * Supplies FinalTestRepository objects by holding providers for the final-test API, the API-call
 * wrapper and the content language store. The providers are stored at construction and only
 * queried inside get(), which passes their three values through newInstance to the repository
 * constructor.
 */
package com.selnovik.feature.courses.data;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.FinalTestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FinalTestRepository_Factory implements Factory<FinalTestRepository> {
  private final Provider<FinalTestApi> finalTestApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public FinalTestRepository_Factory(Provider<FinalTestApi> finalTestApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.finalTestApiProvider = finalTestApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public FinalTestRepository get() {
    // Every call builds a new repository, asking the three providers for values in
    // constructor-argument order each time.
    return newInstance(finalTestApiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get());
  }

  public static FinalTestRepository_Factory create(
      Provider<FinalTestApi> finalTestApiProvider, Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new FinalTestRepository_Factory(finalTestApiProvider, safeApiCallerProvider, languageStoreProvider);
  }

  /**
   * Lets callers that already have the three dependencies build the repository without any
   * providers.
   */
  public static FinalTestRepository newInstance(FinalTestApi finalTestApi,
      SafeApiCaller safeApiCaller, ContentLanguageStore languageStore) {
    return new FinalTestRepository(finalTestApi, safeApiCaller, languageStore);
  }
}
