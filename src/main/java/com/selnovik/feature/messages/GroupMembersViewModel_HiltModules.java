/*
 * Adds GroupMembersViewModel to two Dagger map multibindings under its class key: BindsModule
 * binds the injected instance as a ViewModel, and KeyModule binds the same key to a Boolean.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GroupMembersViewModel_HiltModules {
  private GroupMembersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GroupMembersViewModel.class)
    public abstract ViewModel binds(GroupMembersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupMembersViewModel.class)
    public static boolean provide() {
      // Fixed at true, so the entry only records the key.
      return true;
    }
  }
}
