/*
 * Supplies ChatThreadViewModel instances to Dagger from eight providers: a SavedStateHandle, an
 * Android Context, the chat repository, ChatRealtime, ChatChime, the AuthRepository, a
 * CoroutineScope and a ContentLanguageStore. The factory only stores the providers. get() resolves
 * all eight on each call, in constructor order, and newInstance passes them straight to the
 * constructor. Nothing is cached here, so every get() creates a new view model, while any sharing
 * of the dependencies comes from the providers.
 */
package com.selnovik.feature.messages;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.messages.data.ChatChime;
import com.selnovik.feature.messages.data.ChatRealtime;
import com.selnovik.feature.messages.data.ChatRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ChatThreadViewModel_Factory implements Factory<ChatThreadViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Which Context this yields is decided by the binding behind the provider, not by this factory.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ChatRealtime> chatRealtimeProvider;

  private final Provider<ChatChime> chatChimeProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public ChatThreadViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> contextProvider, Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatRealtime> chatRealtimeProvider, Provider<ChatChime> chatChimeProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.contextProvider = contextProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatRealtimeProvider = chatRealtimeProvider;
    this.chatChimeProvider = chatChimeProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  /**
   * Arguments follow newInstance's parameter order, which matches the constructor. The providers
   * are evaluated left to right, with the SavedStateHandle first and the language store last.
   */
  @Override
  public ChatThreadViewModel get() {
    return newInstance(savedStateHandleProvider.get(), contextProvider.get(), chatRepositoryProvider.get(), chatRealtimeProvider.get(), chatChimeProvider.get(), authRepositoryProvider.get(), applicationScopeProvider.get(), languageStoreProvider.get());
  }

  /**
   * Only stores the providers; no dependency is resolved until get().
   */
  public static ChatThreadViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Context> contextProvider,
      Provider<ChatRepository> chatRepositoryProvider, Provider<ChatRealtime> chatRealtimeProvider,
      Provider<ChatChime> chatChimeProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new ChatThreadViewModel_Factory(savedStateHandleProvider, contextProvider, chatRepositoryProvider, chatRealtimeProvider, chatChimeProvider, authRepositoryProvider, applicationScopeProvider, languageStoreProvider);
  }

  /**
   * Can be used without Dagger by passing the eight dependencies already built; nothing is checked
   * for null here.
   */
  public static ChatThreadViewModel newInstance(SavedStateHandle savedStateHandle, Context context,
      ChatRepository chatRepository, ChatRealtime chatRealtime, ChatChime chatChime,
      AuthRepository authRepository, CoroutineScope applicationScope,
      ContentLanguageStore languageStore) {
    return new ChatThreadViewModel(savedStateHandle, context, chatRepository, chatRealtime, chatChime, authRepository, applicationScope, languageStore);
  }
}
