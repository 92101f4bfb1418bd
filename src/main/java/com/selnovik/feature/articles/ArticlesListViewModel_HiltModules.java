/*
 * Puts ArticlesListViewModel into two maps keyed lazily by its class: BindsModule binds the view
 * model itself as a ViewModel, and KeyModule binds a constant true under the same key.
 */
package com.selnovik.feature.articles;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ArticlesListViewModel_HiltModules {
  private ArticlesListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ArticlesListViewModel.class)
    public abstract ViewModel binds(ArticlesListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ArticlesListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
