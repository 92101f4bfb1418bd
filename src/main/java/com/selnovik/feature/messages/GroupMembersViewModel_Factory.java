/*
 * Builds GroupMembersViewModel for Dagger from five providers: SavedStateHandle, Context,
 * ChatRepository, AuthRepository and ContentLanguageStore. create() wraps them in a factory, and
 * each get() resolves all five in the constructor's parameter order and passes them to
 * newInstance(), which calls the constructor. The argument order must match the constructor's
 * signature, and the field order mirrors it.
 */
package com.selnovik.feature.messages;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupMembersViewModel_Factory implements Factory<GroupMembersViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public GroupMembersViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> contextProvider, Provider<ChatRepository> chatRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.contextProvider = contextProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public GroupMembersViewModel get() {
    // All five providers are queried on every call, left to right; if any one of them throws, no
    // view model is built and the exception propagates.
    return newInstance(savedStateHandleProvider.get(), contextProvider.get(), chatRepositoryProvider.get(), authRepositoryProvider.get(), languageStoreProvider.get());
  }

  public static GroupMembersViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Context> contextProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new GroupMembersViewModel_Factory(savedStateHandleProvider, contextProvider, chatRepositoryProvider, authRepositoryProvider, languageStoreProvider);
  }

  /**
   * Static entry point that skips the providers; arguments go to the constructor in the same
   * order, with savedStateHandle first.
   */
  public static GroupMembersViewModel newInstance(SavedStateHandle savedStateHandle, Context context,
      ChatRepository chatRepository, AuthRepository authRepository,
      ContentLanguageStore languageStore) {
    return new GroupMembersViewModel(savedStateHandle, context, chatRepository, authRepository, languageStore);
  }
}
