/*
 * Registers CoursePlayerViewModel with Hilt through two map entries under one class key.
 * BindsModule binds the instance as a ViewModel, and KeyModule adds the constant true to a boolean
 * map.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CoursePlayerViewModel_HiltModules {
  private CoursePlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The abstract method has no body because Dagger supplies the CoursePlayerViewModel it already
     * knows how to build.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CoursePlayerViewModel.class)
    public abstract ViewModel binds(CoursePlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CoursePlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
