/*
 * Constructs StudyDiaryViewModel objects from the same three dependency types as
 * HomeViewModel_Factory: the home repository, the auth repository and the content language store.
 * The providers are stored up front and resolved only in get(), which passes their values through
 * newInstance to the view model constructor.
 */
package com.selnovik.feature.home;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.home.data.HomeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StudyDiaryViewModel_Factory implements Factory<StudyDiaryViewModel> {
  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public StudyDiaryViewModel_Factory(Provider<HomeRepository> homeRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public StudyDiaryViewModel get() {
    // Every call resolves all three providers afresh and returns a newly constructed view model;
    // nothing is kept between calls.
    return newInstance(homeRepositoryProvider.get(), authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static StudyDiaryViewModel_Factory create(
      Provider<HomeRepository> homeRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new StudyDiaryViewModel_Factory(homeRepositoryProvider, authRepositoryProvider, languageStoreProvider);
  }

  /**
   * Direct path for callers that already hold the three dependencies.
   */
  public static StudyDiaryViewModel newInstance(HomeRepository homeRepository,
      AuthRepository authRepository, ContentLanguageStore languageStore) {
    return new StudyDiaryViewModel(homeRepository, authRepository, languageStore);
  }
}
