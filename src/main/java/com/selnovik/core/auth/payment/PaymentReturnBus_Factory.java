/*
 * Hands out a fresh PaymentReturnBus per get(), and one stateless factory object serves every
 * caller.
 */
package com.selnovik.core.auth.payment;

import dagger.internal.Factory;

public final class PaymentReturnBus_Factory implements Factory<PaymentReturnBus> {
  @Override
  public PaymentReturnBus get() {
    return newInstance();
  }

  public static PaymentReturnBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PaymentReturnBus newInstance() {
    return new PaymentReturnBus();
  }

  /**
   * INSTANCE is built when create() first touches this holder, with JVM class initialization
   * guarding concurrent access.
   */
  private static final class InstanceHolder {
    private static final PaymentReturnBus_Factory INSTANCE = new PaymentReturnBus_Factory();
  }
}
