/*
 * Exposes the constant true from CoursePlayerViewModel_HiltModules.KeyModule as a Dagger
 * Factory<Boolean> that has one shared instance.
 */
package com.selnovik.feature.courses;

import dagger.internal.Factory;

public final class CoursePlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CoursePlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class delays creating INSTANCE until create first reads it, and JVM class
    // initialization makes sure that creation happens once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CoursePlayerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CoursePlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CoursePlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
