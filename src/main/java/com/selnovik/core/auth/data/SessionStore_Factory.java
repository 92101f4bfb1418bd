/*
 * Supplies SessionStore instances to the Dagger graph from two providers: a Context and the
 * CoroutineScope that the graph binds as the application scope. Both are fetched only when get
 * runs, so the factory itself holds just the providers until then.
 */
package com.selnovik.core.auth.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SessionStore_Factory implements Factory<SessionStore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public SessionStore_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public SessionStore get() {
    // Builds a new store on every call, passing the context first and the scope second to match
    // newInstance.
    return newInstance(contextProvider.get(), applicationScopeProvider.get());
  }

  public static SessionStore_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new SessionStore_Factory(contextProvider, applicationScopeProvider);
  }

  public static SessionStore newInstance(Context context, CoroutineScope applicationScope) {
    return new SessionStore(context, applicationScope);
  }
}
