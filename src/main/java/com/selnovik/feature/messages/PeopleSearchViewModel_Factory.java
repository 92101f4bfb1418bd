/*
 * Builds PeopleSearchViewModel for Dagger from a ChatRepository provider and a
 * ContentLanguageStore provider. create() stores the providers, and get() resolves both and passes
 * them to newInstance(), which calls the constructor.
 */
package com.selnovik.feature.messages;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeopleSearchViewModel_Factory implements Factory<PeopleSearchViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public PeopleSearchViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public PeopleSearchViewModel get() {
    // Both providers are queried on every call, repository first; whether instances are shared is
    // left to each binding's scope.
    return newInstance(chatRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static PeopleSearchViewModel_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new PeopleSearchViewModel_Factory(chatRepositoryProvider, languageStoreProvider);
  }

  /**
   * Static path for callers that already hold both dependencies; the argument order matches the
   * constructor.
   */
  public static PeopleSearchViewModel newInstance(ChatRepository chatRepository,
      ContentLanguageStore languageStore) {
    return new PeopleSearchViewModel(chatRepository, languageStore);
  }
}
