/*
 * Wraps the constant true from ExploreCatalogViewModel_HiltModules.KeyModule in a Factory<Boolean>
 * that is shared as one instance.
 */
package com.selnovik.feature.courses;

import dagger.internal.Factory;

public final class ExploreCatalogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns the one INSTANCE, which the holder class creates lazily when it is first read; the JVM
   * class initialization rule makes sure it is created once.
   */
  public static ExploreCatalogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ExploreCatalogViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ExploreCatalogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExploreCatalogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
