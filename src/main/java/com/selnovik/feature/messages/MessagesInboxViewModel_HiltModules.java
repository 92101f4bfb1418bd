/*
 * Registers MessagesInboxViewModel in two Dagger map multibindings under its class key:
 * BindsModule exposes the injected view model as a ViewModel, and KeyModule maps the same key to a
 * Boolean.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MessagesInboxViewModel_HiltModules {
  private MessagesInboxViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MessagesInboxViewModel.class)
    public abstract ViewModel binds(MessagesInboxViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MessagesInboxViewModel.class)
    public static boolean provide() {
      // Constant true, so the entry only marks the key.
      return true;
    }
  }
}
