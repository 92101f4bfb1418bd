/*
 * Exposes KeyModule.provide() as a Dagger Factory that always returns true, boxed as Boolean.
 * create hands out one shared instance from InstanceHolder, which the JVM initialises on first
 * use, so no locking is needed.
 */
package com.selnovik.feature.home.interview;

import dagger.internal.Factory;

public final class InterviewPracticeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InterviewPracticeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InterviewPracticeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final InterviewPracticeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InterviewPracticeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
