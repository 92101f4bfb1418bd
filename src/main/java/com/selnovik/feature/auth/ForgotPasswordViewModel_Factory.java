/*
 * Supplies ForgotPasswordViewModel instances. The auth repository and language store providers are
 * kept from construction. Each get() pulls one value from each provider, in that order, and passes
 * them to newInstance, which calls the constructor, so each call yields a new view model.
 */
package com.selnovik.feature.auth;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public ForgotPasswordViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    // The provider order here must match the constructor's parameter order; swapping the two types
    // would fail to compile.
    return newInstance(authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new ForgotPasswordViewModel_Factory(authRepositoryProvider, languageStoreProvider);
  }

  public static ForgotPasswordViewModel newInstance(AuthRepository authRepository,
      ContentLanguageStore languageStore) {
    return new ForgotPasswordViewModel(authRepository, languageStore);
  }
}
