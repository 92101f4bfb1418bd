/*
 * Registers ArticleReaderViewModel in two maps keyed lazily by its class: BindsModule maps that
 * key to the view model itself as a ViewModel, while KeyModule maps the same key to a constant
 * true flag.
 */
package com.selnovik.feature.articles;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ArticleReaderViewModel_HiltModules {
  private ArticleReaderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ArticleReaderViewModel.class)
    public abstract ViewModel binds(ArticleReaderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ArticleReaderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
