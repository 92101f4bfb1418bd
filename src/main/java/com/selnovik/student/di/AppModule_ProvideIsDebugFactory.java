/*
 * Supplies the debug flag to Dagger by delegating to the module object's provideIsDebug; get boxes
 * that boolean, and create returns one shared factory.
 */
package com.selnovik.student.di;

import dagger.internal.Factory;

public final class AppModule_ProvideIsDebugFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideIsDebug();
  }

  public static AppModule_ProvideIsDebugFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideIsDebug() {
    return AppModule.INSTANCE.provideIsDebug();
  }

  /**
   * The nested holder defers building the single factory until create first reads INSTANCE,
   * relying on JVM class-initialization laziness.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideIsDebugFactory INSTANCE = new AppModule_ProvideIsDebugFactory();
  }
}
