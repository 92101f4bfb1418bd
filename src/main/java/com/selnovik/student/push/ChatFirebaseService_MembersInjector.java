/*
 * Sets three fields on an already constructed ChatFirebaseService. injectMembers pulls one value
 * from each stored provider and writes it through the matching static setter, in the order
 * coordinator, chat repository, chat preferences. The static setters can also assign a single
 * field directly without a provider. Providers are queried on every injectMembers call, so whether
 * instances are shared depends on how they are bound.
 */
package com.selnovik.student.push;

import com.selnovik.feature.messages.data.ChatPreferences;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFirebaseService_MembersInjector implements MembersInjector<ChatFirebaseService> {
  private final Provider<FcmCoordinator> coordinatorProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatPreferences> chatPreferencesProvider;

  /**
   * Stores the providers without calling them; nothing is fetched until injectMembers runs.
   */
  public ChatFirebaseService_MembersInjector(Provider<FcmCoordinator> coordinatorProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatPreferences> chatPreferencesProvider) {
    this.coordinatorProvider = coordinatorProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatPreferencesProvider = chatPreferencesProvider;
  }

  public static MembersInjector<ChatFirebaseService> create(
      Provider<FcmCoordinator> coordinatorProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatPreferences> chatPreferencesProvider) {
    return new ChatFirebaseService_MembersInjector(coordinatorProvider, chatRepositoryProvider, chatPreferencesProvider);
  }

  @Override
  public void injectMembers(ChatFirebaseService instance) {
    // A fresh get on each provider per call; if a provider fails, the fields after it in this
    // order stay unset.
    injectCoordinator(instance, coordinatorProvider.get());
    injectChatRepository(instance, chatRepositoryProvider.get());
    injectChatPreferences(instance, chatPreferencesProvider.get());
  }

  /**
   * Assigns the field directly, so the field must be visible within this package; no null check is
   * made before assignment.
   */
  public static void injectCoordinator(ChatFirebaseService instance, FcmCoordinator coordinator) {
    instance.coordinator = coordinator;
  }

  public static void injectChatRepository(ChatFirebaseService instance,
      ChatRepository chatRepository) {
    instance.chatRepository = chatRepository;
  }

  public static void injectChatPreferences(ChatFirebaseService instance,
      ChatPreferences chatPreferences) {
    instance.chatPreferences = chatPreferences;
  }
}
