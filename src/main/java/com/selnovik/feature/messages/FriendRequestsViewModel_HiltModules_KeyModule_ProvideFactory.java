/*
 * Supplies FriendRequestsViewModel's KeyModule Boolean to Dagger; get() and the static provide()
 * forward to KeyModule.provide(), which always returns true.
 */
package com.selnovik.feature.messages;

import dagger.internal.Factory;

public final class FriendRequestsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FriendRequestsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FriendRequestsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building the single instance until create() first touches it, and JVM
   * class initialization makes that happen only once.
   */
  private static final class InstanceHolder {
    private static final FriendRequestsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FriendRequestsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
