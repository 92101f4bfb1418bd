/*
 * Lists FinalTestViewModel in Hilt's ViewModel maps under its class key. BindsModule maps the
 * class to the instance as a ViewModel, and KeyModule maps the same key to true.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FinalTestViewModel_HiltModules {
  private FinalTestViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger implements this abstract binding by returning the FinalTestViewModel it already
     * constructs.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FinalTestViewModel.class)
    public abstract ViewModel binds(FinalTestViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FinalTestViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
