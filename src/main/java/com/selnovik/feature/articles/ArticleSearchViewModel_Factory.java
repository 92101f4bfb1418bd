/*
 * Creates ArticleSearchViewModel instances for Dagger from an ArticlesRepository and a
 * ContentLanguageStore. The constructor only keeps the two providers, and get() resolves both and
 * passes them to newInstance, the only place the view model's constructor is called.
 */
package com.selnovik.feature.articles;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.articles.data.ArticlesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticleSearchViewModel_Factory implements Factory<ArticleSearchViewModel> {
  private final Provider<ArticlesRepository> articlesRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public ArticleSearchViewModel_Factory(
      Provider<ArticlesRepository> articlesRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.articlesRepositoryProvider = articlesRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public ArticleSearchViewModel get() {
    // Both providers are resolved anew on each call, so two get() calls give two view models that
    // share dependencies only if the providers return the same objects.
    return newInstance(articlesRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static ArticleSearchViewModel_Factory create(
      Provider<ArticlesRepository> articlesRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new ArticleSearchViewModel_Factory(articlesRepositoryProvider, languageStoreProvider);
  }

  public static ArticleSearchViewModel newInstance(ArticlesRepository articlesRepository,
      ContentLanguageStore languageStore) {
    return new ArticleSearchViewModel(articlesRepository, languageStore);
  }
}
