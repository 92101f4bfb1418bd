/*
 * Constructs HomeViewModel objects from providers of the home repository, the auth repository and
 * the content language store. The providers are captured at construction and resolved only inside
 * get(). get() hands the three values through newInstance to the view model constructor.
 */
package com.selnovik.feature.home;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.home.data.HomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public HomeViewModel_Factory(Provider<HomeRepository> homeRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call yields a new view model, built from whatever the three providers return at that
    // moment, in constructor-argument order.
    return newInstance(homeRepositoryProvider.get(), authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<HomeRepository> homeRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new HomeViewModel_Factory(homeRepositoryProvider, authRepositoryProvider, languageStoreProvider);
  }

  /**
   * For callers that already hold all three dependencies and want to skip the providers.
   */
  public static HomeViewModel newInstance(HomeRepository homeRepository,
      AuthRepository authRepository, ContentLanguageStore languageStore) {
    return new HomeViewModel(homeRepository, authRepository, languageStore);
  }
}
