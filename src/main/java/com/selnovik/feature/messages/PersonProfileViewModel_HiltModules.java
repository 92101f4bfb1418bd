/*
 * Adds PersonProfileViewModel to two Dagger map multibindings under its class key: BindsModule
 * binds the injected instance as a ViewModel, and KeyModule binds the same key to a Boolean.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PersonProfileViewModel_HiltModules {
  private PersonProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PersonProfileViewModel.class)
    public abstract ViewModel binds(PersonProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PersonProfileViewModel.class)
    public static boolean provide() {
      // Fixed at true, so the entry only marks the key.
      return true;
    }
  }
}
