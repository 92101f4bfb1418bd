/*
 * Registers AuthFlowViewModel in two maps keyed by its class. BindsModule contributes the view
 * model binding itself. KeyModule contributes the constant true under the same key, so the class
 * appears in the key set of injectable view models.
 */
package com.selnovik.feature.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthFlowViewModel_HiltModules {
  private AuthFlowViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AuthFlowViewModel.class)
    public abstract ViewModel binds(AuthFlowViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AuthFlowViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
