/*
 * Registers PendingFinalTestsViewModel with Hilt through two map entries under one class key.
 * BindsModule binds the instance as a ViewModel, and KeyModule puts the constant true into a
 * boolean map.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PendingFinalTestsViewModel_HiltModules {
  private PendingFinalTestsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger fills in this abstract binding with the PendingFinalTestsViewModel it already knows
     * how to construct.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PendingFinalTestsViewModel.class)
    public abstract ViewModel binds(PendingFinalTestsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PendingFinalTestsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
