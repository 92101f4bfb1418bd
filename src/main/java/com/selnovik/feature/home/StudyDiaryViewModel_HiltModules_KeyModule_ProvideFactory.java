/*
 * Wraps the KeyModule flag for StudyDiaryViewModel in a Factory of Boolean. get() boxes the true
 * value from provide(), and create() always returns the same instance.
 */
package com.selnovik.feature.home;

import dagger.internal.Factory;

public final class StudyDiaryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StudyDiaryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StudyDiaryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class delays creating this single instance until create() first touches it.
     */
    private static final StudyDiaryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StudyDiaryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
