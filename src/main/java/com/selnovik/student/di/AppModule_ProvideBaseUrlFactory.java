/*
 * Supplies the base URL by calling AppModule.provideBaseUrl on every get(), so the system property
 * is read again on each request. create() returns one shared instance kept in a lazily loaded
 * nested class.
 */
package com.selnovik.student.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless factory, so one shared instance serves every caller.
 */
public final class AppModule_ProvideBaseUrlFactory implements Factory<String> {
  @Override
  public String get() {
    return provideBaseUrl();
  }

  public static AppModule_ProvideBaseUrlFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideBaseUrl() {
    // checkNotNullFromProvides throws if the provider returns null instead of passing a null
    // String into the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideBaseUrl());
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes this holder class on the first create() call, and class initialization
     * is thread-safe.
     */
    private static final AppModule_ProvideBaseUrlFactory INSTANCE = new AppModule_ProvideBaseUrlFactory();
  }
}
