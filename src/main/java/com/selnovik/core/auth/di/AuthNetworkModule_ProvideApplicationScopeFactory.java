/*
 * Exposes the CoroutineScope that the graph binds as the application scope, which the module
 * builds without any inputs.
 */
package com.selnovik.core.auth.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class AuthNetworkModule_ProvideApplicationScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideApplicationScope();
  }

  /**
   * With no providers to hold, one factory is enough. The nested holder class creates it on first
   * use, and Java class initialization makes that creation thread-safe.
   */
  public static AuthNetworkModule_ProvideApplicationScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideApplicationScope() {
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideApplicationScope());
  }

  private static final class InstanceHolder {
    private static final AuthNetworkModule_ProvideApplicationScopeFactory INSTANCE = new AuthNetworkModule_ProvideApplicationScopeFactory();
  }
}
