/*
 * Supplies PeopleSearchViewModel's KeyModule Boolean to Dagger; both get() and the static
 * provide() forward to KeyModule.provide(), which always returns true.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class PeopleSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PeopleSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PeopleSearchViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * A lazily built single instance, shared by every create() call.
   */
  private static final class InstanceHolder {
    private static final PeopleSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PeopleSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
