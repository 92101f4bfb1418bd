/*
 * Adds ArticleSearchViewModel to two maps under the same lazy class key: BindsModule contributes
 * the view model as a ViewModel, and KeyModule contributes a constant true so the class is
 * recorded as present.
 */
package com.selnovik.feature.articles;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ArticleSearchViewModel_HiltModules {
  private ArticleSearchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ArticleSearchViewModel.class)
    public abstract ViewModel binds(ArticleSearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ArticleSearchViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
