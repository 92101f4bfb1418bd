/*
 * Supplies InstallStore instances to the Dagger graph, each built around the Context that the one
 * injected provider returns.
 */
package com.selnovik.core.auth.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallStore_Factory implements Factory<InstallStore> {
  private final Provider<Context> contextProvider;

  public InstallStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InstallStore get() {
    // A new store is built on each call, so having a single shared store depends on how the graph
    // scopes this binding.
    return newInstance(contextProvider.get());
  }

  public static InstallStore_Factory create(Provider<Context> contextProvider) {
    return new InstallStore_Factory(contextProvider);
  }

  public static InstallStore newInstance(Context context) {
    return new InstallStore(context);
  }
}
