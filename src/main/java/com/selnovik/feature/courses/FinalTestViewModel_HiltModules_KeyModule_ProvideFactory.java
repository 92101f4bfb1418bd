/*
 * Exposes the constant true from FinalTestViewModel_HiltModules.KeyModule as a Factory<Boolean>
 * with a single instance.
 */
package com.selnovik.feature.courses;

import dagger.internal.Factory;

public final class FinalTestViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Hands back INSTANCE, which the holder idiom creates on its first read and creates only once.
   */
  public static FinalTestViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FinalTestViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final FinalTestViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FinalTestViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
