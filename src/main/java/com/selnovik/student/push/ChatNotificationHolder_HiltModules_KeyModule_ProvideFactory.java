/*
 * Supplies KeyModule's constant true to Dagger: get boxes the result of provide, which forwards to
 * the module's static method, and create returns the single holder-built instance.
 */
package com.selnovik.student.push;

import dagger.internal.Factory;

public final class ChatNotificationHolder_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChatNotificationHolder_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChatNotificationHolder_HiltModules.KeyModule.provide();
  }

  /**
   * Built the first time create reads it, through class-initialization laziness.
   */
  private static final class InstanceHolder {
    private static final ChatNotificationHolder_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatNotificationHolder_HiltModules_KeyModule_ProvideFactory();
  }
}
