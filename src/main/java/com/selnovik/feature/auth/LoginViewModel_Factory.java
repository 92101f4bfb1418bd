/*
 * Supplies LoginViewModel instances from three providers: the auth repository, the OAuth callback
 * bus and the content language store. Each get() fetches one value from each provider, in that
 * order, and passes them to newInstance, which calls the constructor, so every call builds a
 * separate view model.
 */
package com.selnovik.feature.auth;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.oauth.OAuthCallbackBus;
import com.selnovik.core.auth.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<OAuthCallbackBus> oauthCallbackBusProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<OAuthCallbackBus> oauthCallbackBusProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.oauthCallbackBusProvider = oauthCallbackBusProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public LoginViewModel get() {
    // Providers are asked left to right, and the argument order must line up with the
    // LoginViewModel constructor. Any scoping of the returned objects is decided by the providers,
    // not here.
    return newInstance(authRepositoryProvider.get(), oauthCallbackBusProvider.get(), languageStoreProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<OAuthCallbackBus> oauthCallbackBusProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, oauthCallbackBusProvider, languageStoreProvider);
  }

  /**
   * Builds a view model directly from ready dependencies, bypassing the providers; it adds no
   * checks of its own.
   */
  public static LoginViewModel newInstance(AuthRepository authRepository,
      OAuthCallbackBus oauthCallbackBus, ContentLanguageStore languageStore) {
    return new LoginViewModel(authRepository, oauthCallbackBus, languageStore);
  }
}
