/*
 * Registers ChatBadgeViewModel in two Hilt multibinding maps keyed by its class. BindsModule
 * contributes the view model to a map of ViewModel, and KeyModule contributes true to a map of
 * boolean. The private constructors prevent instantiation of either holder.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatBadgeViewModel_HiltModules {
  private ChatBadgeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChatBadgeViewModel.class)
    public abstract ViewModel binds(ChatBadgeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChatBadgeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
