/*
 * Supplies AddGroupMembersViewModel instances to Dagger from a SavedStateHandle, a ChatRepository
 * and a ContentLanguageStore. get() resolves the three providers in constructor order on every
 * call and passes them to newInstance, so each view model receives whatever SavedStateHandle the
 * provider yields at that moment.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddGroupMembersViewModel_Factory implements Factory<AddGroupMembersViewModel> {
  /**
   * Resolved only inside get() and never at construction, so building the factory needs no handle
   * yet.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public AddGroupMembersViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public AddGroupMembersViewModel get() {
    return newInstance(savedStateHandleProvider.get(), chatRepositoryProvider.get(), languageStoreProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved here.
   */
  public static AddGroupMembersViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new AddGroupMembersViewModel_Factory(savedStateHandleProvider, chatRepositoryProvider, languageStoreProvider);
  }

  /**
   * Takes already-resolved values and passes them to the constructor unchanged.
   */
  public static AddGroupMembersViewModel newInstance(SavedStateHandle savedStateHandle,
      ChatRepository chatRepository, ContentLanguageStore languageStore) {
    return new AddGroupMembersViewModel(savedStateHandle, chatRepository, languageStore);
  }
}
