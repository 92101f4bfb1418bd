/*
 * Assembles FcmCoordinator objects for Dagger from three providers: a coroutine scope, an
 * AuthRepository and an FcmTokenClient. get pulls one value from each provider in
 * constructor-argument order and hands them to newInstance, which calls the FcmCoordinator
 * constructor. create and the public constructor build the same factory. newInstance lets callers
 * pass the dependencies themselves.
 */
package com.selnovik.student.push;

import com.selnovik.core.auth.data.FcmTokenClient;
import com.selnovik.core.auth.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class FcmCoordinator_Factory implements Factory<FcmCoordinator> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<FcmTokenClient> fcmTokenClientProvider;

  public FcmCoordinator_Factory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<FcmTokenClient> fcmTokenClientProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.fcmTokenClientProvider = fcmTokenClientProvider;
  }

  @Override
  public FcmCoordinator get() {
    // Each call queries all three providers afresh and constructs a new coordinator; this factory
    // keeps no instance of its own.
    return newInstance(applicationScopeProvider.get(), authRepositoryProvider.get(), fcmTokenClientProvider.get());
  }

  public static FcmCoordinator_Factory create(Provider<CoroutineScope> applicationScopeProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<FcmTokenClient> fcmTokenClientProvider) {
    return new FcmCoordinator_Factory(applicationScopeProvider, authRepositoryProvider, fcmTokenClientProvider);
  }

  /**
   * The factory performs no checks on these arguments; they reach the constructor as given.
   */
  public static FcmCoordinator newInstance(CoroutineScope applicationScope,
      AuthRepository authRepository, FcmTokenClient fcmTokenClient) {
    return new FcmCoordinator(applicationScope, authRepository, fcmTokenClient);
  }
}
