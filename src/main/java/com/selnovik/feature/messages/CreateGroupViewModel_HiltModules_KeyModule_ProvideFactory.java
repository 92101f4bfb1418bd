/*
 * Supplies the Boolean bound by CreateGroupViewModel's KeyModule to Dagger; get() and the static
 * provide() both forward to that module's provide(), so this class caches no value.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class CreateGroupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Always returns the same shared instance, which is built when InstanceHolder is first loaded.
   */
  public static CreateGroupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateGroupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CreateGroupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateGroupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
