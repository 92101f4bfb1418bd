/*
 * Builds ChatAlertCenter objects from five providers: a CoroutineScope named applicationScope,
 * AuthRepository, ChatRealtime, ChatRepository and ChatChime. The constructor and create only
 * store the providers, so nothing is resolved until get runs. Each get resolves every provider in
 * that fixed order and passes the values to newInstance, which calls the ChatAlertCenter
 * constructor directly. Whether the dependencies are shared between instances depends on how their
 * providers are scoped, not on this class.
 */
package com.selnovik.feature.messages.data;

import com.selnovik.core.auth.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ChatAlertCenter_Factory implements Factory<ChatAlertCenter> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ChatRealtime> chatRealtimeProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatChime> chatChimeProvider;

  public ChatAlertCenter_Factory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<ChatRealtime> chatRealtimeProvider,
      Provider<ChatRepository> chatRepositoryProvider, Provider<ChatChime> chatChimeProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.chatRealtimeProvider = chatRealtimeProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatChimeProvider = chatChimeProvider;
  }

  @Override
  public ChatAlertCenter get() {
    // Every call builds a new ChatAlertCenter without caching. If any provider throws, the
    // constructor is never reached.
    return newInstance(applicationScopeProvider.get(), authRepositoryProvider.get(), chatRealtimeProvider.get(), chatRepositoryProvider.get(), chatChimeProvider.get());
  }

  public static ChatAlertCenter_Factory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<ChatRealtime> chatRealtimeProvider,
      Provider<ChatRepository> chatRepositoryProvider, Provider<ChatChime> chatChimeProvider) {
    return new ChatAlertCenter_Factory(applicationScopeProvider, authRepositoryProvider, chatRealtimeProvider, chatRepositoryProvider, chatChimeProvider);
  }

  /**
   * Builds the object when the caller already holds the five dependencies and has no providers.
   * The argument order must match the ChatAlertCenter constructor.
   */
  public static ChatAlertCenter newInstance(CoroutineScope applicationScope,
      AuthRepository authRepository, ChatRealtime chatRealtime, ChatRepository chatRepository,
      ChatChime chatChime) {
    return new ChatAlertCenter(applicationScope, authRepository, chatRealtime, chatRepository, chatChime);
  }
}
