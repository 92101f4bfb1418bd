/*
 * Builds ChatChime objects from a Context provider and a ChatPreferences provider. Both providers
 * are resolved on each get call, and newInstance passes the results straight to the ChatChime
 * constructor.
 */
package com.selnovik.feature.messages.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatChime_Factory implements Factory<ChatChime> {
  private final Provider<Context> contextProvider;

  private final Provider<ChatPreferences> preferencesProvider;

  public ChatChime_Factory(Provider<Context> contextProvider,
      Provider<ChatPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ChatChime get() {
    // Each call produces a separate ChatChime. Sharing of the ChatPreferences instance is decided
    // by that provider's scope.
    return newInstance(contextProvider.get(), preferencesProvider.get());
  }

  public static ChatChime_Factory create(Provider<Context> contextProvider,
      Provider<ChatPreferences> preferencesProvider) {
    return new ChatChime_Factory(contextProvider, preferencesProvider);
  }

  public static ChatChime newInstance(Context context, ChatPreferences preferences) {
    return new ChatChime(context, preferences);
  }
}
