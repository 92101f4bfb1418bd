/*
 * Wraps KeyModule.provide() as a Dagger Factory that always yields true, boxed as Boolean. create
 * returns a single shared instance from InstanceHolder, which the JVM initialises lazily and
 * thread-safely on first access.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class AddGroupMembersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddGroupMembersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddGroupMembersViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AddGroupMembersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddGroupMembersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
