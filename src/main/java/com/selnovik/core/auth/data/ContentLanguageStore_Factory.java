/*
 * Supplies ContentLanguageStore instances to the Dagger graph, each built from a Context that the
 * single injected provider returns at call time.
 */
package com.selnovik.core.auth.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentLanguageStore_Factory implements Factory<ContentLanguageStore> {
  private final Provider<Context> contextProvider;

  public ContentLanguageStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentLanguageStore get() {
    // Nothing is cached here, so every get constructs a new store around whatever Context the
    // provider returns at that moment.
    return newInstance(contextProvider.get());
  }

  public static ContentLanguageStore_Factory create(Provider<Context> contextProvider) {
    return new ContentLanguageStore_Factory(contextProvider);
  }

  public static ContentLanguageStore newInstance(Context context) {
    return new ContentLanguageStore(context);
  }
}
