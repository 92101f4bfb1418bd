/*
 * Registers TwoFaViewModel under its class key in two maps. BindsModule contributes the view model
 * binding, and KeyModule contributes true under the same key so the class counts as an injectable
 * view model.
 */
package com.selnovik.feature.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TwoFaViewModel_HiltModules {
  private TwoFaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TwoFaViewModel.class)
    public abstract ViewModel binds(TwoFaViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TwoFaViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
