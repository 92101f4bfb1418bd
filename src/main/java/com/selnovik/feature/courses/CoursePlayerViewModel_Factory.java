/*
 * Builds CoursePlayerViewModel instances for Dagger from five providers: a saved-state handle, a
 * learning repository, an auth repository, a video event tracker and a content-language store. The
 * get method resolves each provider and passes the values to newInstance, which invokes the
 * constructor. The create method wraps providers in a new factory, and newInstance builds from
 * values already in hand.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.courses.data.LearningRepository;
import com.selnovik.feature.courses.player.VideoEventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoursePlayerViewModel_Factory implements Factory<CoursePlayerViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<LearningRepository> learningRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<VideoEventTracker> videoEventTrackerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public CoursePlayerViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LearningRepository> learningRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<VideoEventTracker> videoEventTrackerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.learningRepositoryProvider = learningRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.videoEventTrackerProvider = videoEventTrackerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  /**
   * Queries all five providers on every call, in parameter order, and returns a fresh ViewModel;
   * the factory caches nothing.
   */
  @Override
  public CoursePlayerViewModel get() {
    return newInstance(savedStateHandleProvider.get(), learningRepositoryProvider.get(), authRepositoryProvider.get(), videoEventTrackerProvider.get(), languageStoreProvider.get());
  }

  /**
   * Returns the same factory the constructor would, taking providers in the same order.
   */
  public static CoursePlayerViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LearningRepository> learningRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<VideoEventTracker> videoEventTrackerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new CoursePlayerViewModel_Factory(savedStateHandleProvider, learningRepositoryProvider, authRepositoryProvider, videoEventTrackerProvider, languageStoreProvider);
  }

  /**
   * Skips the providers entirely and passes the arguments to the constructor unchanged and in the
   * same order. A change to the constructor signature must therefore be mirrored here, in get and
   * in the fields.
   */
  public static CoursePlayerViewModel newInstance(SavedStateHandle savedStateHandle,
      LearningRepository learningRepository, AuthRepository authRepository,
      VideoEventTracker videoEventTracker, ContentLanguageStore languageStore) {
    return new CoursePlayerViewModel(savedStateHandle, learningRepository, authRepository, videoEventTracker, languageStore);
  }
}
