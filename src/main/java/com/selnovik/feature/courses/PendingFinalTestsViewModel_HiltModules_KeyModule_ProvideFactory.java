/*
 * Wraps the constant true from PendingFinalTestsViewModel_HiltModules.KeyModule in a
 * Factory<Boolean> that is shared as one instance.
 */
package com.selnovik.feature.courses;

import dagger.internal.Factory;

public final class PendingFinalTestsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns INSTANCE, which the holder class creates lazily on its first read; JVM class
   * initialization makes sure it is created exactly once.
   */
  public static PendingFinalTestsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PendingFinalTestsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PendingFinalTestsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PendingFinalTestsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
