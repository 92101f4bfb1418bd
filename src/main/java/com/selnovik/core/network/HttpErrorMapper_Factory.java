/*
 * Supplies HttpErrorMapper objects to the dependency graph: get() pulls a Moshi from its provider
 * and passes it to newInstance, which calls the mapper's constructor.
 */
package com.selnovik.core.network;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpErrorMapper_Factory implements Factory<HttpErrorMapper> {
  private final Provider<Moshi> moshiProvider;

  public HttpErrorMapper_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public HttpErrorMapper get() {
    // Each call builds a new mapper; any reuse comes from the component holding this factory.
    return newInstance(moshiProvider.get());
  }

  public static HttpErrorMapper_Factory create(Provider<Moshi> moshiProvider) {
    return new HttpErrorMapper_Factory(moshiProvider);
  }

  public static HttpErrorMapper newInstance(Moshi moshi) {
    return new HttpErrorMapper(moshi);
  }
}
