/*
 * Hands Dagger the Boolean from GroupMembersViewModel's KeyModule; get() boxes the result of the
 * static provide(), which forwards to KeyModule.provide() and is always true.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class GroupMembersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns one shared instance, since the factory keeps no state.
   */
  public static GroupMembersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupMembersViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final GroupMembersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupMembersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
