/*
 * Supplies SignUpViewModel instances. The factory keeps providers for the auth repository and the
 * language store, and each get() resolves both, in that order, and passes them to newInstance.
 * newInstance calls the constructor, so every call produces a new view model.
 */
package com.selnovik.feature.auth;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignUpViewModel_Factory implements Factory<SignUpViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public SignUpViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public SignUpViewModel get() {
    // Arguments are resolved left to right and must follow the constructor's parameter order; the
    // differing types make a swap fail to compile.
    return newInstance(authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static SignUpViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new SignUpViewModel_Factory(authRepositoryProvider, languageStoreProvider);
  }

  public static SignUpViewModel newInstance(AuthRepository authRepository,
      ContentLanguageStore languageStore) {
    return new SignUpViewModel(authRepository, languageStore);
  }
}
