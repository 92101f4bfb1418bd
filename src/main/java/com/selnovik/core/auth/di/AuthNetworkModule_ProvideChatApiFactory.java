/*
 * Dagger factory for ChatApi. It stores only the Retrofit provider, and create() merely wraps that
 * provider, so no network object exists until get() is called.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies ChatApi by passing a Retrofit instance to AuthNetworkModule.INSTANCE.provideChatApi.
 */
public final class AuthNetworkModule_ProvideChatApiFactory implements Factory<ChatApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideChatApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ChatApi get() {
    // Each call fetches Retrofit first, then builds the API through provideChatApi, which throws
    // rather than return null.
    return provideChatApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideChatApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideChatApiFactory(retrofitProvider);
  }

  public static ChatApi provideChatApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideChatApi(retrofit));
  }
}
