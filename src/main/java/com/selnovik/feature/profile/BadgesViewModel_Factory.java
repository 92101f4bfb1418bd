/*
 * Creates BadgesViewModel instances from providers of AuthRepository, ProfileRepository and
 * ContentLanguageStore. create and the constructor only keep the providers. On every call, get
 * resolves all three in that order and passes them to newInstance, which invokes the
 * BadgesViewModel constructor. Because get never caches, each call yields a fresh view model,
 * while the repositories it receives may or may not be shared depending on how their providers are
 * scoped.
 */
package com.selnovik.feature.profile;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.profile.data.ProfileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BadgesViewModel_Factory implements Factory<BadgesViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public BadgesViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public BadgesViewModel get() {
    return newInstance(authRepositoryProvider.get(), profileRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static BadgesViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new BadgesViewModel_Factory(authRepositoryProvider, profileRepositoryProvider, languageStoreProvider);
  }

  /**
   * Usable without providers when the three dependencies are already at hand.
   */
  public static BadgesViewModel newInstance(AuthRepository authRepository,
      ProfileRepository profileRepository, ContentLanguageStore languageStore) {
    return new BadgesViewModel(authRepository, profileRepository, languageStore);
  }
}
