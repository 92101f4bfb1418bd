/*
 * Adds ExploreCatalogViewModel to Hilt's ViewModel maps under its class key. BindsModule
 * contributes the instance as a ViewModel, and KeyModule contributes a constant true to a parallel
 * boolean map.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ExploreCatalogViewModel_HiltModules {
  private ExploreCatalogViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ExploreCatalogViewModel.class)
    public abstract ViewModel binds(ExploreCatalogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value under this key is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ExploreCatalogViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
