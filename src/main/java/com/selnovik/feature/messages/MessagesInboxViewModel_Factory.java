/*
 * Builds MessagesInboxViewModel for Dagger from five providers: ChatRepository, ChatPreferences,
 * ChatAlertCenter, AuthRepository and ContentLanguageStore. create() only stores the providers,
 * and nothing is resolved until get(). That method pulls one value from each provider and hands
 * them to newInstance(), the single place that calls the constructor. Adding a constructor
 * parameter means adding a field and a constructor argument, and placing it at the same position
 * in create(), get() and newInstance().
 */
package com.selnovik.feature.messages;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.messages.data.ChatAlertCenter;
import com.selnovik.feature.messages.data.ChatPreferences;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesInboxViewModel_Factory implements Factory<MessagesInboxViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatPreferences> chatPreferencesProvider;

  private final Provider<ChatAlertCenter> chatAlertCenterProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public MessagesInboxViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatPreferences> chatPreferencesProvider,
      Provider<ChatAlertCenter> chatAlertCenterProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatPreferencesProvider = chatPreferencesProvider;
    this.chatAlertCenterProvider = chatAlertCenterProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public MessagesInboxViewModel get() {
    // Resolution order follows the constructor parameters. Each call asks every provider again, so
    // whether instances are shared depends on each binding's scope, and an exception from any
    // provider aborts the build.
    return newInstance(chatRepositoryProvider.get(), chatPreferencesProvider.get(), chatAlertCenterProvider.get(), authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static MessagesInboxViewModel_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatPreferences> chatPreferencesProvider,
      Provider<ChatAlertCenter> chatAlertCenterProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new MessagesInboxViewModel_Factory(chatRepositoryProvider, chatPreferencesProvider, chatAlertCenterProvider, authRepositoryProvider, languageStoreProvider);
  }

  /**
   * Static, so the dependencies can be passed in without providers; the argument order must match
   * the view model's constructor.
   */
  public static MessagesInboxViewModel newInstance(ChatRepository chatRepository,
      ChatPreferences chatPreferences, ChatAlertCenter chatAlertCenter,
      AuthRepository authRepository, ContentLanguageStore languageStore) {
    return new MessagesInboxViewModel(chatRepository, chatPreferences, chatAlertCenter, authRepository, languageStore);
  }
}
