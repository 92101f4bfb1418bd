/*
 * Builds ExploreCatalogViewModel instances for Dagger from a courses repository, a
 * content-language store and a boolean payments flag. The get method resolves the three providers
 * and forwards their values to newInstance, which calls the constructor.
 */
package com.selnovik.feature.courses;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.courses.data.CoursesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExploreCatalogViewModel_Factory implements Factory<ExploreCatalogViewModel> {
  private final Provider<CoursesRepository> coursesRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  /**
   * This provider holds a boxed Boolean that get unboxes, so a null value would raise
   * NullPointerException.
   */
  private final Provider<Boolean> paymentsEnabledProvider;

  public ExploreCatalogViewModel_Factory(Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    this.coursesRepositoryProvider = coursesRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
    this.paymentsEnabledProvider = paymentsEnabledProvider;
  }

  /**
   * Each call resolves the providers afresh and returns a new ViewModel.
   */
  @Override
  public ExploreCatalogViewModel get() {
    return newInstance(coursesRepositoryProvider.get(), languageStoreProvider.get(), paymentsEnabledProvider.get());
  }

  /**
   * Works the same as the constructor, with arguments in field order.
   */
  public static ExploreCatalogViewModel_Factory create(
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    return new ExploreCatalogViewModel_Factory(coursesRepositoryProvider, languageStoreProvider, paymentsEnabledProvider);
  }

  /**
   * Takes resolved values directly and involves no provider.
   */
  public static ExploreCatalogViewModel newInstance(CoursesRepository coursesRepository,
      ContentLanguageStore languageStore, boolean paymentsEnabled) {
    return new ExploreCatalogViewModel(coursesRepository, languageStore, paymentsEnabled);
  }
}
