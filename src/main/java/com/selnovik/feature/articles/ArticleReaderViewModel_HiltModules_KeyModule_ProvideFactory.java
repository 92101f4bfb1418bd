/*
 * Exposes KeyModule's constant true as a Factory<Boolean>; get() and provide() both delegate to
 * KeyModule.provide(), and create() returns one shared instance held in a lazily loaded holder
 * class.
 */
package com.selnovik.feature.articles;

import dagger.internal.Factory;

public final class ArticleReaderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ArticleReaderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ArticleReaderViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ArticleReaderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ArticleReaderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
