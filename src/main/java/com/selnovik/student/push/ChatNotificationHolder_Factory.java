/*
 * Builds a ChatNotificationHolder around a ChatNotificationBus: get asks the stored provider for a
 * bus and passes it to newInstance, which calls the constructor.
 */
package com.selnovik.student.push;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatNotificationHolder_Factory implements Factory<ChatNotificationHolder> {
  private final Provider<ChatNotificationBus> busProvider;

  public ChatNotificationHolder_Factory(Provider<ChatNotificationBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public ChatNotificationHolder get() {
    // The bus is fetched on every get, so whether holders share one bus depends on the provider's
    // binding.
    return newInstance(busProvider.get());
  }

  public static ChatNotificationHolder_Factory create(Provider<ChatNotificationBus> busProvider) {
    return new ChatNotificationHolder_Factory(busProvider);
  }

  public static ChatNotificationHolder newInstance(ChatNotificationBus bus) {
    return new ChatNotificationHolder(bus);
  }
}
