/*
 * Exposes the constant true from MyCoursesViewModel_HiltModules.KeyModule as a single shared
 * Factory<Boolean>.
 */
package com.selnovik.feature.courses;

import dagger.internal.Factory;

public final class MyCoursesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns INSTANCE, which the holder class creates once, when it is first accessed.
   */
  public static MyCoursesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MyCoursesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MyCoursesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyCoursesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
