/*
 * Supplies FcmTokenClient instances to the Dagger graph from three providers: a Context, the
 * FcmApi service and the SafeApiCaller wrapper. The static create and newInstance methods let the
 * graph either keep a reusable factory or construct a client directly from values it already
 * holds.
 */
package com.selnovik.core.auth.data;

import android.content.Context;

import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.FcmApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FcmTokenClient_Factory implements Factory<FcmTokenClient> {
  private final Provider<Context> contextProvider;

  private final Provider<FcmApi> apiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  public FcmTokenClient_Factory(Provider<Context> contextProvider, Provider<FcmApi> apiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
  }

  @Override
  public FcmTokenClient get() {
    // Providers are read left to right, context first, and a new client is built on every call.
    return newInstance(contextProvider.get(), apiProvider.get(), safeApiCallerProvider.get());
  }

  public static FcmTokenClient_Factory create(Provider<Context> contextProvider,
      Provider<FcmApi> apiProvider, Provider<SafeApiCaller> safeApiCallerProvider) {
    return new FcmTokenClient_Factory(contextProvider, apiProvider, safeApiCallerProvider);
  }

  public static FcmTokenClient newInstance(Context context, FcmApi api, SafeApiCaller safeApiCaller) {
    return new FcmTokenClient(context, api, safeApiCaller);
  }
}
