/*
 * Builds CourseLoadErrorViewModel instances whose only dependency is the content language store,
 * which is fetched from a provider each time get() runs.
 */
package com.selnovik.feature.courses.ui;

import com.selnovik.core.auth.data.ContentLanguageStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseLoadErrorViewModel_Factory implements Factory<CourseLoadErrorViewModel> {
  private final Provider<ContentLanguageStore> languageStoreProvider;

  public CourseLoadErrorViewModel_Factory(Provider<ContentLanguageStore> languageStoreProvider) {
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public CourseLoadErrorViewModel get() {
    // Nothing is cached: each call resolves the provider again and constructs a new view model via
    // newInstance.
    return newInstance(languageStoreProvider.get());
  }

  public static CourseLoadErrorViewModel_Factory create(
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new CourseLoadErrorViewModel_Factory(languageStoreProvider);
  }

  /**
   * Usable directly when a language store is already at hand.
   */
  public static CourseLoadErrorViewModel newInstance(ContentLanguageStore languageStore) {
    return new CourseLoadErrorViewModel(languageStore);
  }
}
