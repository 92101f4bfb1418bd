/*
 * Builds ChatRepository objects from providers of ChatApi, UserApi, SafeApiCaller and
 * ContentLanguageStore. create and the constructor only keep the four providers. get resolves them
 * in that order on every call and hands them to newInstance, which calls the ChatRepository
 * constructor. Sharing between repositories therefore comes only from the providers' own scoping.
 */
package com.selnovik.feature.messages.data;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.ChatApi;
import com.selnovik.core.network.api.UserApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<ChatApi> chatApiProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public ChatRepository_Factory(Provider<ChatApi> chatApiProvider,
      Provider<UserApi> userApiProvider, Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.chatApiProvider = chatApiProvider;
    this.userApiProvider = userApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public ChatRepository get() {
    // Produces a fresh ChatRepository on each call. A provider that throws stops the call before
    // any repository is built.
    return newInstance(chatApiProvider.get(), userApiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get());
  }

  public static ChatRepository_Factory create(Provider<ChatApi> chatApiProvider,
      Provider<UserApi> userApiProvider, Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new ChatRepository_Factory(chatApiProvider, userApiProvider, safeApiCallerProvider, languageStoreProvider);
  }

  /**
   * Lets code that already has the four dependencies, for example a test, build the repository
   * directly. The parameter order mirrors the ChatRepository constructor.
   */
  public static ChatRepository newInstance(ChatApi chatApi, UserApi userApi,
      SafeApiCaller safeApiCaller, ContentLanguageStore languageStore) {
    return new ChatRepository(chatApi, userApi, safeApiCaller, languageStore);
  }
}
