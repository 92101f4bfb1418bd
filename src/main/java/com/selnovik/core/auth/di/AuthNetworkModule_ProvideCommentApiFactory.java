/*
 * Exposes the CommentApi service to the Dagger graph: get fetches a Retrofit from its provider and
 * hands it to AuthNetworkModule, which builds the service.
 */
package com.selnovik.core.auth.di;

import com.selnovik.core.network.api.CommentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideCommentApiFactory implements Factory<CommentApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideCommentApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CommentApi get() {
    return provideCommentApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideCommentApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideCommentApiFactory(retrofitProvider);
  }

  public static CommentApi provideCommentApi(Retrofit retrofit) {
    // Fails fast with a NullPointerException if the module returns null, so an injected CommentApi
    // reference is never null.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideCommentApi(retrofit));
  }
}
