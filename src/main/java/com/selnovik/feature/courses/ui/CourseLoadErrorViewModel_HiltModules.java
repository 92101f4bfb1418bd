/*
 * Registers CourseLoadErrorViewModel in two multibound maps keyed lazily by its class. BindsModule
 * exposes the view model itself as a ViewModel entry, and KeyModule adds a true flag under the
 * same key. The outer class and both modules have private constructors, so none of them can be
 * instantiated from outside.
 */
package com.selnovik.feature.courses.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CourseLoadErrorViewModel_HiltModules {
  private CourseLoadErrorViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CourseLoadErrorViewModel.class)
    public abstract ViewModel binds(CourseLoadErrorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CourseLoadErrorViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
