/*
 * Supplies ChatBadgeViewModel instances to Dagger from a ChatRepository and a ChatAlertCenter.
 * get() resolves both providers, the repository first, and passes them to newInstance, which is
 * the one place the constructor is called. The factory caches nothing, so each get() yields a new
 * view model.
 */
package com.selnovik.feature.messages;

import com.selnovik.feature.messages.data.ChatAlertCenter;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatBadgeViewModel_Factory implements Factory<ChatBadgeViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatAlertCenter> chatAlertCenterProvider;

  public ChatBadgeViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatAlertCenter> chatAlertCenterProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatAlertCenterProvider = chatAlertCenterProvider;
  }

  @Override
  public ChatBadgeViewModel get() {
    return newInstance(chatRepositoryProvider.get(), chatAlertCenterProvider.get());
  }

  public static ChatBadgeViewModel_Factory create(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatAlertCenter> chatAlertCenterProvider) {
    return new ChatBadgeViewModel_Factory(chatRepositoryProvider, chatAlertCenterProvider);
  }

  /**
   * Builds the view model directly from resolved dependencies without touching any provider.
   */
  public static ChatBadgeViewModel newInstance(ChatRepository chatRepository,
      ChatAlertCenter chatAlertCenter) {
    return new ChatBadgeViewModel(chatRepository, chatAlertCenter);
  }
}
