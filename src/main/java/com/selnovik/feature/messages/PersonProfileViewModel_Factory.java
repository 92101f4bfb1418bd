/*
 * Builds PersonProfileViewModel for Dagger from three providers: SavedStateHandle, ChatRepository
 * and ContentLanguageStore. create() stores the providers, and get() resolves them in constructor
 * order and passes the values to newInstance(), which calls the constructor.
 */
package com.selnovik.feature.messages;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonProfileViewModel_Factory implements Factory<PersonProfileViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public PersonProfileViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public PersonProfileViewModel get() {
    // Every call asks all three providers again, so a new view model is made each time, using
    // whatever SavedStateHandle the provider currently supplies; a provider that throws stops
    // construction.
    return newInstance(savedStateHandleProvider.get(), chatRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static PersonProfileViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new PersonProfileViewModel_Factory(savedStateHandleProvider, chatRepositoryProvider, languageStoreProvider);
  }

  /**
   * Static path that needs no providers; savedStateHandle comes first, as it does in the
   * constructor.
   */
  public static PersonProfileViewModel newInstance(SavedStateHandle savedStateHandle,
      ChatRepository chatRepository, ContentLanguageStore languageStore) {
    return new PersonProfileViewModel(savedStateHandle, chatRepository, languageStore);
  }
}
