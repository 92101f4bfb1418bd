/*
 * Builds InstallCoordinator objects for the Dagger graph from three injected providers: an install
 * API, an install store and a SafeApiCaller wrapper. The graph calls create once with the
 * providers and then calls get whenever it needs a coordinator. Both get and newInstance end in
 * the same plain constructor call.
 */
package com.selnovik.core.auth;

import com.selnovik.core.auth.data.InstallStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.AppInstallApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallCoordinator_Factory implements Factory<InstallCoordinator> {
  private final Provider<AppInstallApi> appInstallApiProvider;

  private final Provider<InstallStore> installStoreProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  public InstallCoordinator_Factory(Provider<AppInstallApi> appInstallApiProvider,
      Provider<InstallStore> installStoreProvider, Provider<SafeApiCaller> safeApiCallerProvider) {
    this.appInstallApiProvider = appInstallApiProvider;
    this.installStoreProvider = installStoreProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
  }

  @Override
  public InstallCoordinator get() {
    // Each call pulls fresh values from all three providers and builds a new coordinator. Whether
    // one instance is shared depends on how the graph scopes this binding, not on this class.
    return newInstance(appInstallApiProvider.get(), installStoreProvider.get(), safeApiCallerProvider.get());
  }

  public static InstallCoordinator_Factory create(Provider<AppInstallApi> appInstallApiProvider,
      Provider<InstallStore> installStoreProvider, Provider<SafeApiCaller> safeApiCallerProvider) {
    return new InstallCoordinator_Factory(appInstallApiProvider, installStoreProvider, safeApiCallerProvider);
  }

  public static InstallCoordinator newInstance(AppInstallApi appInstallApi,
      InstallStore installStore, SafeApiCaller safeApiCaller) {
    return new InstallCoordinator(appInstallApi, installStore, safeApiCaller);
  }
}
