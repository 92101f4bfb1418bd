/*
 * Builds ChatRealtime objects from a Moshi provider and a String provider supplying the base URL.
 * Both are resolved on each get call and passed in that order to newInstance.
 */
package com.selnovik.feature.messages.data;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRealtime_Factory implements Factory<ChatRealtime> {
  private final Provider<Moshi> moshiProvider;

  private final Provider<String> baseUrlProvider;

  public ChatRealtime_Factory(Provider<Moshi> moshiProvider, Provider<String> baseUrlProvider) {
    this.moshiProvider = moshiProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public ChatRealtime get() {
    // No instance is cached here, so every call constructs a new ChatRealtime with the current
    // Moshi and base URL values.
    return newInstance(moshiProvider.get(), baseUrlProvider.get());
  }

  public static ChatRealtime_Factory create(Provider<Moshi> moshiProvider,
      Provider<String> baseUrlProvider) {
    return new ChatRealtime_Factory(moshiProvider, baseUrlProvider);
  }

  public static ChatRealtime newInstance(Moshi moshi, String baseUrl) {
    return new ChatRealtime(moshi, baseUrl);
  }
}
