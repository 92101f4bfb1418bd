/*
 * Registers ChatNotificationHolder with Hilt's ViewModel lookup: BindsModule puts it into a
 * ViewModel map keyed by its class, and KeyModule adds an entry under the same class key into a
 * Boolean map.
 */
package com.selnovik.student.push;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatNotificationHolder_HiltModules {
  /**
   * The private constructor stops instantiation; the class only groups the two modules.
   */
  private ChatNotificationHolder_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChatNotificationHolder.class)
    public abstract ViewModel binds(ChatNotificationHolder vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChatNotificationHolder.class)
    public static boolean provide() {
      // The entry's value is fixed at true; it records the key.
      return true;
    }
  }
}
