/*
 * Supplies TwoFaViewModel instances. The auth repository and language store providers are stored
 * on construction, and every get() fetches one value from each, in that order, and passes them to
 * newInstance. newInstance invokes the constructor, so no instance is reused across calls.
 */
package com.selnovik.feature.auth;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwoFaViewModel_Factory implements Factory<TwoFaViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public TwoFaViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public TwoFaViewModel get() {
    // Argument order must match the constructor's parameters; each provider is asked once per
    // call.
    return newInstance(authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static TwoFaViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new TwoFaViewModel_Factory(authRepositoryProvider, languageStoreProvider);
  }

  public static TwoFaViewModel newInstance(AuthRepository authRepository,
      ContentLanguageStore languageStore) {
    return new TwoFaViewModel(authRepository, languageStore);
  }
}
