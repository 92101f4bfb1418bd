/*
 * Registers AddGroupMembersViewModel in two Hilt multibinding maps under the same class key.
 * BindsModule puts the view model into a map of ViewModel, and KeyModule puts true into a map of
 * boolean. The private constructors keep both holder classes from being instantiated.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddGroupMembersViewModel_HiltModules {
  private AddGroupMembersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddGroupMembersViewModel.class)
    public abstract ViewModel binds(AddGroupMembersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddGroupMembersViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
