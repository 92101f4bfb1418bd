/*
 * Turns ArticlesListViewModel's KeyModule flag into a Factory<Boolean>; get() and provide() both
 * return KeyModule.provide(), and create() hands out the one instance the holder class builds
 * lazily.
 */
package com.selnovik.feature.articles;

import dagger.internal.Factory;

public final class ArticlesListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ArticlesListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ArticlesListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ArticlesListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ArticlesListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
