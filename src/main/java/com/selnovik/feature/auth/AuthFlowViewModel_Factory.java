/*
 * Supplies AuthFlowViewModel instances: get() fetches the content language store from its provider
 * and hands it to newInstance, which calls the constructor, so every call produces a new view
 * model.
 */
package com.selnovik.feature.auth;

import com.selnovik.core.auth.data.ContentLanguageStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthFlowViewModel_Factory implements Factory<AuthFlowViewModel> {
  private final Provider<ContentLanguageStore> languageStoreProvider;

  public AuthFlowViewModel_Factory(Provider<ContentLanguageStore> languageStoreProvider) {
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public AuthFlowViewModel get() {
    return newInstance(languageStoreProvider.get());
  }

  /**
   * Static entry point used when wiring the graph; it only wraps the given provider.
   */
  public static AuthFlowViewModel_Factory create(
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new AuthFlowViewModel_Factory(languageStoreProvider);
  }

  public static AuthFlowViewModel newInstance(ContentLanguageStore languageStore) {
    return new AuthFlowViewModel(languageStore);
  }
}
