/*
 * Builds FinalTestViewModel instances for Dagger from a saved-state handle, a final-test
 * repository and a content-language store. The get method resolves the three providers and passes
 * their values to newInstance, which calls the constructor. The create method is a static form of
 * the constructor.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.feature.courses.data.FinalTestRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FinalTestViewModel_Factory implements Factory<FinalTestViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<FinalTestRepository> finalTestRepositoryProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public FinalTestViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FinalTestRepository> finalTestRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.finalTestRepositoryProvider = finalTestRepositoryProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  /**
   * Resolves all three providers on every call, in parameter order, and returns a new ViewModel
   * each time.
   */
  @Override
  public FinalTestViewModel get() {
    return newInstance(savedStateHandleProvider.get(), finalTestRepositoryProvider.get(), languageStoreProvider.get());
  }

  /**
   * Has the same effect as the constructor; the providers keep their order.
   */
  public static FinalTestViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FinalTestRepository> finalTestRepositoryProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new FinalTestViewModel_Factory(savedStateHandleProvider, finalTestRepositoryProvider, languageStoreProvider);
  }

  /**
   * Builds straight from resolved values and bypasses the providers held in the fields.
   */
  public static FinalTestViewModel newInstance(SavedStateHandle savedStateHandle,
      FinalTestRepository finalTestRepository, ContentLanguageStore languageStore) {
    return new FinalTestViewModel(savedStateHandle, finalTestRepository, languageStore);
  }
}
