/*
 * Registers PeopleSearchViewModel in two Dagger map multibindings keyed by its class: BindsModule
 * maps the key to the injected instance typed as ViewModel, and KeyModule maps it to a Boolean.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PeopleSearchViewModel_HiltModules {
  private PeopleSearchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PeopleSearchViewModel.class)
    public abstract ViewModel binds(PeopleSearchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PeopleSearchViewModel.class)
    public static boolean provide() {
      // Constant, so the entry only records that the key exists.
      return true;
    }
  }
}
