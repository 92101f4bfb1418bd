/*
 * Builds SafeApiCaller objects for Dagger: get() resolves an HttpErrorMapper from the stored
 * provider and hands it to newInstance, which is the one place the constructor is called.
 */
package com.selnovik.core.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SafeApiCaller_Factory implements Factory<SafeApiCaller> {
  private final Provider<HttpErrorMapper> httpErrorMapperProvider;

  public SafeApiCaller_Factory(Provider<HttpErrorMapper> httpErrorMapperProvider) {
    this.httpErrorMapperProvider = httpErrorMapperProvider;
  }

  @Override
  public SafeApiCaller get() {
    // The mapper is fetched on each get(), so each caller gets whatever the provider returns at
    // that moment.
    return newInstance(httpErrorMapperProvider.get());
  }

  public static SafeApiCaller_Factory create(Provider<HttpErrorMapper> httpErrorMapperProvider) {
    return new SafeApiCaller_Factory(httpErrorMapperProvider);
  }

  public static SafeApiCaller newInstance(HttpErrorMapper httpErrorMapper) {
    return new SafeApiCaller(httpErrorMapper);
  }
}
