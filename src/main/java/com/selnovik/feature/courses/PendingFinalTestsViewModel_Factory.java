/*
 * Builds PendingFinalTestsViewModel instances for Dagger from a final-test repository, an auth
 * repository and a content-language store. The get method resolves each provider and forwards the
 * values to newInstance, which invokes the constructor. The create method and newInstance let
 * callers use either providers or plain values.
 */
package com.selnovik.feature.courses;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.courses.data.FinalTestRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PendingFinalTestsViewModel_Factory implements Factory<PendingFinalTestsViewModel> {
  private final Provider<FinalTestRepository> finalTestRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public PendingFinalTestsViewModel_Factory(
      Provider<FinalTestRepository> finalTestRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.finalTestRepositoryProvider = finalTestRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  /**
   * Every call pulls all three providers again, in parameter order, and returns a new ViewModel;
   * nothing is kept between calls.
   */
  @Override
  public PendingFinalTestsViewModel get() {
    return newInstance(finalTestRepositoryProvider.get(), authRepositoryProvider.get(), languageStoreProvider.get());
  }

  /**
   * Produces the same factory as the constructor, with the providers in the same order.
   */
  public static PendingFinalTestsViewModel_Factory create(
      Provider<FinalTestRepository> finalTestRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new PendingFinalTestsViewModel_Factory(finalTestRepositoryProvider, authRepositoryProvider, languageStoreProvider);
  }

  /**
   * Skips the providers and passes the three values unchanged to the constructor, so this method
   * must change whenever that constructor's signature changes.
   */
  public static PendingFinalTestsViewModel newInstance(FinalTestRepository finalTestRepository,
      AuthRepository authRepository, ContentLanguageStore languageStore) {
    return new PendingFinalTestsViewModel(finalTestRepository, authRepository, languageStore);
  }
}
