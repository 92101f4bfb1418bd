/*
 * Registers StudyDiaryViewModel in two multibound maps keyed lazily by its class. BindsModule
 * exposes the view model as a ViewModel entry, and KeyModule records true under the same key. Each
 * of the three classes has a private constructor, so none can be instantiated from outside.
 */
package com.selnovik.feature.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StudyDiaryViewModel_HiltModules {
  private StudyDiaryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StudyDiaryViewModel.class)
    public abstract ViewModel binds(StudyDiaryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StudyDiaryViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
