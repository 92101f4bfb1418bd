/*
 * Exposes the CertificateApi service to the Dagger graph. The shared AuthNetworkModule instance
 * builds it from the Retrofit supplied by the one injected provider.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.CertificateApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideCertificateApiFactory implements Factory<CertificateApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideCertificateApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CertificateApi get() {
    return provideCertificateApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideCertificateApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideCertificateApiFactory(retrofitProvider);
  }

  public static CertificateApi provideCertificateApi(Retrofit retrofit) {
    // This method is public so the graph can call it directly when it already holds a Retrofit.
    // The null check turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideCertificateApi(retrofit));
  }
}
