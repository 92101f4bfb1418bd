/*
 * Hands Dagger the payments-enabled flag read from the module object's providePaymentsEnabled;
 * create returns one shared factory instance, and get boxes the primitive into a Boolean.
 */
package com.selnovik.student.di;

import dagger.internal.Factory;

public final class AppModule_ProvidePaymentsEnabledFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return providePaymentsEnabled();
  }

  public static AppModule_ProvidePaymentsEnabledFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The static form lets callers read the flag without a factory instance.
   */
  public static boolean providePaymentsEnabled() {
    return AppModule.INSTANCE.providePaymentsEnabled();
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvidePaymentsEnabledFactory INSTANCE = new AppModule_ProvidePaymentsEnabledFactory();
  }
}
