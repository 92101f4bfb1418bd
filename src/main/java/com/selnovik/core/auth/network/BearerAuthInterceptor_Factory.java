/*
 * Creates BearerAuthInterceptor objects from a session store and an install store, each drawn from
 * its own provider when get() runs.
 */
package com.selnovik.core.auth.network;

import com.selnovik.core.auth.data.InstallStore;
import com.selnovik.core.auth.data.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BearerAuthInterceptor_Factory implements Factory<BearerAuthInterceptor> {
  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<InstallStore> installStoreProvider;

  public BearerAuthInterceptor_Factory(Provider<SessionStore> sessionStoreProvider,
      Provider<InstallStore> installStoreProvider) {
    this.sessionStoreProvider = sessionStoreProvider;
    this.installStoreProvider = installStoreProvider;
  }

  @Override
  public BearerAuthInterceptor get() {
    // Java evaluates arguments left to right, so the session store is resolved before the install
    // store, and both are fetched again on every call.
    return newInstance(sessionStoreProvider.get(), installStoreProvider.get());
  }

  public static BearerAuthInterceptor_Factory create(Provider<SessionStore> sessionStoreProvider,
      Provider<InstallStore> installStoreProvider) {
    return new BearerAuthInterceptor_Factory(sessionStoreProvider, installStoreProvider);
  }

  /**
   * Builds an interceptor straight from stores that are already resolved, with no providers
   * involved.
   */
  public static BearerAuthInterceptor newInstance(SessionStore sessionStore,
      InstallStore installStore) {
    return new BearerAuthInterceptor(sessionStore, installStore);
  }
}
