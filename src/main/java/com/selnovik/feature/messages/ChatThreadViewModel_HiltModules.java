/*
 * Registers ChatThreadViewModel in two Hilt multibinding maps under one class key. BindsModule
 * adds the view model to a map of ViewModel, and KeyModule adds true to a map of boolean. The
 * private constructors block instantiation of both holders.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatThreadViewModel_HiltModules {
  private ChatThreadViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChatThreadViewModel.class)
    public abstract ViewModel binds(ChatThreadViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChatThreadViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
