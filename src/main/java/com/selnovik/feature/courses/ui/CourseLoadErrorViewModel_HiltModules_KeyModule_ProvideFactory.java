/*
 * Exposes the KeyModule flag for CourseLoadErrorViewModel as a Factory of Boolean. get() and
 * provide() both return the module's true value, and create() hands out one shared instance.
 */
package com.selnovik.feature.courses.ui;

import dagger.internal.Factory;

public final class CourseLoadErrorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CourseLoadErrorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CourseLoadErrorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Kept in a nested holder class so the instance is created on the first call to create(), with
     * JVM class initialization making that one-time creation thread-safe.
     */
    private static final CourseLoadErrorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CourseLoadErrorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
