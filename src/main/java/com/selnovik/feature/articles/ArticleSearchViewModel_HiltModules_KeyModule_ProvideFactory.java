/*
 * Wraps ArticleSearchViewModel's KeyModule flag as a Factory<Boolean>. get() and provide() both
 * return KeyModule.provide(), which is always true, and create() reuses a single instance built by
 * the holder class.
 */
package com.selnovik.feature.articles;

import dagger.internal.Factory;

public final class ArticleSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ArticleSearchViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ArticleSearchViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ArticleSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ArticleSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
