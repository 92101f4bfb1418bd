/*
 * Registers FriendRequestsViewModel in two Dagger map multibindings keyed by its class:
 * BindsModule maps the key to the injected view model typed as ViewModel, and KeyModule maps the
 * same key to a Boolean.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FriendRequestsViewModel_HiltModules {
  private FriendRequestsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FriendRequestsViewModel.class)
    public abstract ViewModel binds(FriendRequestsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FriendRequestsViewModel.class)
    public static boolean provide() {
      // Constant, so the entry only records that the key exists.
      return true;
    }
  }
}
