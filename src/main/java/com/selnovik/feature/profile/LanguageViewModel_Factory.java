/*
 * Creates LanguageViewModel instances from a single ContentLanguageStore provider. get resolves
 * the provider on each call and passes the result through newInstance to the LanguageViewModel
 * constructor.
 */
package com.selnovik.feature.profile;

import com.selnovik.core.auth.data.ContentLanguageStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageViewModel_Factory implements Factory<LanguageViewModel> {
  private final Provider<ContentLanguageStore> languageStoreProvider;

  public LanguageViewModel_Factory(Provider<ContentLanguageStore> languageStoreProvider) {
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public LanguageViewModel get() {
    // There is no caching, so each call returns a new LanguageViewModel.
    return newInstance(languageStoreProvider.get());
  }

  public static LanguageViewModel_Factory create(
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new LanguageViewModel_Factory(languageStoreProvider);
  }

  public static LanguageViewModel newInstance(ContentLanguageStore languageStore) {
    return new LanguageViewModel(languageStore);
  }
}
