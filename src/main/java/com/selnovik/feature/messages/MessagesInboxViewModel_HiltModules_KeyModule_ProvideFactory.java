/*
 * Provides MessagesInboxViewModel's KeyModule Boolean to Dagger; get() boxes the result of the
 * static provide(), which forwards to KeyModule.provide() and so always yields true.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class MessagesInboxViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MessagesInboxViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MessagesInboxViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * A single stateless instance, built through class initialization on the first create() call.
   */
  private static final class InstanceHolder {
    private static final MessagesInboxViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MessagesInboxViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
