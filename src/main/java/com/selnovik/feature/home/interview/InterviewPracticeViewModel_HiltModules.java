/*
 * Registers InterviewPracticeViewModel in two Hilt multibinding maps, both keyed by the same
 * class. BindsModule adds the view model itself to a map of ViewModel, and KeyModule adds a true
 * entry to a map of boolean. The private constructors stop either holder class from being
 * instantiated.
 */
package com.selnovik.feature.home.interview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InterviewPracticeViewModel_HiltModules {
  private InterviewPracticeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InterviewPracticeViewModel.class)
    public abstract ViewModel binds(InterviewPracticeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InterviewPracticeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
