/*
 * Adds MyCoursesViewModel to Hilt's ViewModel maps under its class key. BindsModule supplies the
 * instance as a ViewModel, and KeyModule supplies a constant true to a boolean map under the same
 * key.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MyCoursesViewModel_HiltModules {
  private MyCoursesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The binding has no body because Dagger returns the MyCoursesViewModel it already builds.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MyCoursesViewModel.class)
    public abstract ViewModel binds(MyCoursesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MyCoursesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
