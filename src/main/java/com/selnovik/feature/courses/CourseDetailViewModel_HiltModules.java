/*
 * Registers CourseDetailViewModel with Hilt's ViewModel maps through two entries under the same
 * class key. BindsModule puts the instance into a ViewModel map, and KeyModule puts the constant
 * true into a boolean map.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CourseDetailViewModel_HiltModules {
  private CourseDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CourseDetailViewModel.class)
    public abstract ViewModel binds(CourseDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CourseDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
