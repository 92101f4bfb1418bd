/*
 * Wraps KeyModule.provide() as a Dagger Factory that always returns true, boxed as Boolean. create
 * hands out one shared instance from InstanceHolder, which the JVM creates lazily and
 * thread-safely on first use.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class ChatBadgeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChatBadgeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChatBadgeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ChatBadgeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatBadgeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
