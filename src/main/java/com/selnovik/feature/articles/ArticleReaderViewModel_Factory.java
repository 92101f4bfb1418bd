/*
 * Creates ArticleReaderViewModel instances for Dagger. The constructor only stores the five
 * providers, and get() is the only method that reads them; it resolves each one and forwards the
 * values to newInstance, which is the single call to the view model's constructor. create() and
 * newInstance() are static, so other wiring code can build the factory, or a view model from
 * ready-made dependencies, without calling get().
 */
package com.selnovik.feature.articles;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.articles.data.ArticlesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ArticleReaderViewModel_Factory implements Factory<ArticleReaderViewModel> {
  /**
   * Read in get() rather than here, so each created view model receives the handle the provider
   * yields at that creation.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ArticlesRepository> articlesRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  /**
   * Only passed through to the view model; the factory neither starts nor cancels work in this
   * scope.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  public ArticleReaderViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ArticlesRepository> articlesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.articlesRepositoryProvider = articlesRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ArticleReaderViewModel get() {
    // All five providers are resolved again on every call, in constructor-parameter order, so
    // nothing is cached between view models and any provider failure surfaces here.
    return newInstance(savedStateHandleProvider.get(), articlesRepositoryProvider.get(), authRepositoryProvider.get(), languageStoreProvider.get(), applicationScopeProvider.get());
  }

  public static ArticleReaderViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ArticlesRepository> articlesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new ArticleReaderViewModel_Factory(savedStateHandleProvider, articlesRepositoryProvider, authRepositoryProvider, languageStoreProvider, applicationScopeProvider);
  }

  public static ArticleReaderViewModel newInstance(SavedStateHandle savedStateHandle,
      ArticlesRepository articlesRepository, AuthRepository authRepository,
      ContentLanguageStore languageStore, CoroutineScope applicationScope) {
    return new ArticleReaderViewModel(savedStateHandle, articlesRepository, authRepository, languageStore, applicationScope);
  }
}
