/*
 * Supplies CreateGroupViewModel instances to Dagger from a ChatRepository and a
 * ContentLanguageStore. get() resolves both providers on each call and hands them to newInstance,
 * so every call produces a separate view model.
 */
package com.selnovik.feature.messages;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateGroupViewModel_Factory implements Factory<CreateGroupViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public CreateGroupViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  /**
   * The repository is resolved before the language store, matching the constructor's parameter
   * order.
   */
  @Override
  public CreateGroupViewModel get() {
    return newInstance(chatRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static CreateGroupViewModel_Factory create(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new CreateGroupViewModel_Factory(chatRepositoryProvider, languageStoreProvider);
  }

  /**
   * Constructs the view model directly from resolved values; get() uses it, and it can be called
   * without providers.
   */
  public static CreateGroupViewModel newInstance(ChatRepository chatRepository,
      ContentLanguageStore languageStore) {
    return new CreateGroupViewModel(chatRepository, languageStore);
  }
}
