/*
 * Supplies a new OAuthCallbackBus on each get(), while one stateless factory object is shared by
 * all callers.
 */
package com.selnovik.core.auth.oauth;

import dagger.internal.Factory;

public final class OAuthCallbackBus_Factory implements Factory<OAuthCallbackBus> {
  @Override
  public OAuthCallbackBus get() {
    return newInstance();
  }

  public static OAuthCallbackBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OAuthCallbackBus newInstance() {
    return new OAuthCallbackBus();
  }

  /**
   * Lazy holder: INSTANCE is created on the first create() call, and class initialization makes
   * that thread-safe.
   */
  private static final class InstanceHolder {
    private static final OAuthCallbackBus_Factory INSTANCE = new OAuthCallbackBus_Factory();
  }
}
