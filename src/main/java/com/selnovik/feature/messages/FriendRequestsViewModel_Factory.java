/*
 * Builds FriendRequestsViewModel for Dagger from two providers, one for ChatRepository and one for
 * ContentLanguageStore. create() wraps the providers, and get() resolves both and hands them to
 * newInstance(), which calls the constructor.
 */
package com.selnovik.feature.messages;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FriendRequestsViewModel_Factory implements Factory<FriendRequestsViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public FriendRequestsViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public FriendRequestsViewModel get() {
    // Both providers are asked again on every call, repository first and then language store;
    // whether the same objects come back depends on how those bindings are scoped.
    return newInstance(chatRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static FriendRequestsViewModel_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new FriendRequestsViewModel_Factory(chatRepositoryProvider, languageStoreProvider);
  }

  /**
   * Static, so callers already holding both dependencies can build the view model without any
   * providers.
   */
  public static FriendRequestsViewModel newInstance(ChatRepository chatRepository,
      ContentLanguageStore languageStore) {
    return new FriendRequestsViewModel(chatRepository, languageStore);
  }
}
