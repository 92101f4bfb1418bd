/*
 * Builds ArticlesRepository instances for the dependency graph. Seven providers, one per
 * constructor dependency, are stored when the factory is made. Each get() pulls one value from
 * every provider and passes them, in constructor order, to newInstance, which calls the repository
 * constructor. The static create method is the entry point used to wire the factory. newInstance
 * lets a caller that already holds the dependencies build a repository directly. Nothing is cached
 * here, so each get() yields a new repository.
 */
package com.selnovik.feature.articles.data;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.CategoryApi;
import com.selnovik.core.network.api.CommentApi;
import com.selnovik.core.network.api.LikeApi;
import com.selnovik.core.network.api.PostApi;
import com.selnovik.core.network.api.ReadHistoryApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticlesRepository_Factory implements Factory<ArticlesRepository> {
  /**
   * Providers are held instead of resolved values, so dependencies are fetched only when get()
   * runs, not when the factory is built.
   */
  private final Provider<PostApi> postApiProvider;

  private final Provider<CategoryApi> categoryApiProvider;

  private final Provider<ReadHistoryApi> readHistoryApiProvider;

  private final Provider<LikeApi> likeApiProvider;

  private final Provider<CommentApi> commentApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public ArticlesRepository_Factory(Provider<PostApi> postApiProvider,
      Provider<CategoryApi> categoryApiProvider, Provider<ReadHistoryApi> readHistoryApiProvider,
      Provider<LikeApi> likeApiProvider, Provider<CommentApi> commentApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.postApiProvider = postApiProvider;
    this.categoryApiProvider = categoryApiProvider;
    this.readHistoryApiProvider = readHistoryApiProvider;
    this.likeApiProvider = likeApiProvider;
    this.commentApiProvider = commentApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public ArticlesRepository get() {
    // Java evaluates arguments left to right, so the post API is requested first and the language
    // store last. The argument order must match the ArticlesRepository constructor's parameter
    // order, and the distinct types make a mismatch fail to compile.
    return newInstance(postApiProvider.get(), categoryApiProvider.get(), readHistoryApiProvider.get(), likeApiProvider.get(), commentApiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get());
  }

  public static ArticlesRepository_Factory create(Provider<PostApi> postApiProvider,
      Provider<CategoryApi> categoryApiProvider, Provider<ReadHistoryApi> readHistoryApiProvider,
      Provider<LikeApi> likeApiProvider, Provider<CommentApi> commentApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new ArticlesRepository_Factory(postApiProvider, categoryApiProvider, readHistoryApiProvider, likeApiProvider, commentApiProvider, safeApiCallerProvider, languageStoreProvider);
  }

  /**
   * Forwards straight to the constructor with no null checks or caching.
   */
  public static ArticlesRepository newInstance(PostApi postApi, CategoryApi categoryApi,
      ReadHistoryApi readHistoryApi, LikeApi likeApi, CommentApi commentApi,
      SafeApiCaller safeApiCaller, ContentLanguageStore languageStore) {
    return new ArticlesRepository(postApi, categoryApi, readHistoryApi, likeApi, commentApi, safeApiCaller, languageStore);
  }
}
