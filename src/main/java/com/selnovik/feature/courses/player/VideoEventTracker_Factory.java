/*
 * Creates VideoEventTracker objects from a LearningRepository provider and a CoroutineScope
 * provider. Both providers are only stored until get() runs. get() then resolves them and passes
 * the results to the tracker constructor through newInstance.
 */
package com.selnovik.feature.courses.player;

import com.selnovik.feature.courses.data.LearningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VideoEventTracker_Factory implements Factory<VideoEventTracker> {
  private final Provider<LearningRepository> learningRepositoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public VideoEventTracker_Factory(Provider<LearningRepository> learningRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.learningRepositoryProvider = learningRepositoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public VideoEventTracker get() {
    // A new tracker is built on every call, with the repository and the scope fetched from their
    // providers at that moment.
    return newInstance(learningRepositoryProvider.get(), applicationScopeProvider.get());
  }

  public static VideoEventTracker_Factory create(
      Provider<LearningRepository> learningRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VideoEventTracker_Factory(learningRepositoryProvider, applicationScopeProvider);
  }

  public static VideoEventTracker newInstance(LearningRepository learningRepository,
      CoroutineScope applicationScope) {
    return new VideoEventTracker(learningRepository, applicationScope);
  }
}
