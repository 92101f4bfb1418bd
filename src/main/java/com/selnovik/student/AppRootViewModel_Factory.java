/*
 * Builds AppRootViewModel objects for Dagger from five providers: AuthRepository,
 * InstallCoordinator, OnboardingPreferences, ContentLanguageStore and OAuthCallbackBus. The
 * providers are stored at construction and resolved only when get is called. The resolved values
 * go through newInstance, the one place that calls the AppRootViewModel constructor.
 */
package com.selnovik.student;

import com.selnovik.core.auth.InstallCoordinator;
import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.oauth.OAuthCallbackBus;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.student.data.OnboardingPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRootViewModel_Factory implements Factory<AppRootViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<InstallCoordinator> installCoordinatorProvider;

  private final Provider<OnboardingPreferences> onboardingPreferencesProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  private final Provider<OAuthCallbackBus> oauthCallbackBusProvider;

  /**
   * Only assigns the providers without calling them, so creating this factory never touches a
   * dependency.
   */
  public AppRootViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<InstallCoordinator> installCoordinatorProvider,
      Provider<OnboardingPreferences> onboardingPreferencesProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<OAuthCallbackBus> oauthCallbackBusProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.installCoordinatorProvider = installCoordinatorProvider;
    this.onboardingPreferencesProvider = onboardingPreferencesProvider;
    this.languageStoreProvider = languageStoreProvider;
    this.oauthCallbackBusProvider = oauthCallbackBusProvider;
  }

  @Override
  public AppRootViewModel get() {
    // Resolves providers in parameter order, auth repository first and callback bus last. A
    // throwing provider stops the sequence and no view model is created. Every call returns a
    // separate instance, since newInstance always uses new.
    return newInstance(authRepositoryProvider.get(), installCoordinatorProvider.get(), onboardingPreferencesProvider.get(), languageStoreProvider.get(), oauthCallbackBusProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same parameter order.
   */
  public static AppRootViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<InstallCoordinator> installCoordinatorProvider,
      Provider<OnboardingPreferences> onboardingPreferencesProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<OAuthCallbackBus> oauthCallbackBusProvider) {
    return new AppRootViewModel_Factory(authRepositoryProvider, installCoordinatorProvider, onboardingPreferencesProvider, languageStoreProvider, oauthCallbackBusProvider);
  }

  /**
   * Takes already resolved instances, in the same order that get passes them.
   */
  public static AppRootViewModel newInstance(AuthRepository authRepository,
      InstallCoordinator installCoordinator, OnboardingPreferences onboardingPreferences,
      ContentLanguageStore languageStore, OAuthCallbackBus oauthCallbackBus) {
    return new AppRootViewModel(authRepository, installCoordinator, onboardingPreferences, languageStore, oauthCallbackBus);
  }
}
