/*
 * Creates ArticlesListViewModel instances for Dagger from an ArticlesRepository, an AuthRepository
 * and a ContentLanguageStore. The providers are kept unresolved in fields and read only inside
 * get(), which forwards the three resolved values to newInstance. create() and newInstance() are
 * static alternatives for building the factory, or a view model from ready-made dependencies,
 * without going through an instance.
 */
package com.selnovik.feature.articles;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.articles.data.ArticlesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticlesListViewModel_Factory implements Factory<ArticlesListViewModel> {
  private final Provider<ArticlesRepository> articlesRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public ArticlesListViewModel_Factory(Provider<ArticlesRepository> articlesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.articlesRepositoryProvider = articlesRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public ArticlesListViewModel get() {
    // Resolution happens on each call in parameter order, so a provider's failure shows up here
    // rather than when the factory is built.
    return newInstance(articlesRepositoryProvider.get(), authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static ArticlesListViewModel_Factory create(
      Provider<ArticlesRepository> articlesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new ArticlesListViewModel_Factory(articlesRepositoryProvider, authRepositoryProvider, languageStoreProvider);
  }

  public static ArticlesListViewModel newInstance(ArticlesRepository articlesRepository,
      AuthRepository authRepository, ContentLanguageStore languageStore) {
    // The argument order matches the constructor exactly; within this class, get() is the only
    // caller.
    return new ArticlesListViewModel(articlesRepository, authRepository, languageStore);
  }
}
