/*
 * Exposes KeyModule.provide() as a Dagger Factory that always returns true, boxed as Boolean.
 * create returns one shared instance from InstanceHolder, which the JVM initialises lazily and
 * thread-safely.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class ChatThreadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChatThreadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChatThreadViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ChatThreadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatThreadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
