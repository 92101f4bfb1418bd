/*
 * Supplies the constant true contributed by CertificatesViewModel_HiltModules.KeyModule, both as a
 * Factory of Boolean and through a static provide.
 */
package com.selnovik.feature.profile;

import dagger.internal.Factory;

public final class CertificatesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CertificatesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CertificatesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised only on the first create call, and every later call returns
   * that same stateless instance.
   */
  private static final class InstanceHolder {
    private static final CertificatesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CertificatesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
