/*
 * Provides PersonProfileViewModel's KeyModule Boolean to Dagger; get() boxes the result of the
 * static provide(), which forwards to KeyModule.provide() and is always true.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class PersonProfileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PersonProfileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PersonProfileViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * One stateless instance, created when create() first loads this holder.
   */
  private static final class InstanceHolder {
    private static final PersonProfileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PersonProfileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
