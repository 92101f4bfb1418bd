/*
 * Builds ChatPreferences from a single Context provider. The provider is resolved anew on every
 * get call.
 */
package com.selnovik.feature.messages.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatPreferences_Factory implements Factory<ChatPreferences> {
  private final Provider<Context> contextProvider;

  public ChatPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static ChatPreferences_Factory create(Provider<Context> contextProvider) {
    return new ChatPreferences_Factory(contextProvider);
  }

  /**
   * Direct construction path for callers that already hold a Context.
   */
  public static ChatPreferences newInstance(Context context) {
    return new ChatPreferences(context);
  }
}
