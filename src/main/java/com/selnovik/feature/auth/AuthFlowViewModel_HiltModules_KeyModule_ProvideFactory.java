/*
 * Exposes KeyModule's constant true as a Factory: get() and provide() both delegate to the module
 * method, and create() hands out one shared instance.
 */
package com.selnovik.feature.auth;

import dagger.internal.Factory;

public final class AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AuthFlowViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder class once, on first access from create(), so every call
   * returns the same factory.
   */
  private static final class InstanceHolder {
    private static final AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
