/*
 * Builds MyCoursesViewModel instances for Dagger from a courses repository and an auth repository.
 * The get method resolves both providers and passes them to newInstance, which calls the
 * constructor.
 */
package com.selnovik.feature.courses;

import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.courses.data.CoursesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyCoursesViewModel_Factory implements Factory<MyCoursesViewModel> {
  private final Provider<CoursesRepository> coursesRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public MyCoursesViewModel_Factory(Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.coursesRepositoryProvider = coursesRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  /**
   * Both providers are queried again on each call, so every call yields a new ViewModel.
   */
  @Override
  public MyCoursesViewModel get() {
    return newInstance(coursesRepositoryProvider.get(), authRepositoryProvider.get());
  }

  /**
   * Same as the constructor, with the providers in the same order.
   */
  public static MyCoursesViewModel_Factory create(
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new MyCoursesViewModel_Factory(coursesRepositoryProvider, authRepositoryProvider);
  }

  /**
   * Builds from already resolved repositories, without going through any provider.
   */
  public static MyCoursesViewModel newInstance(CoursesRepository coursesRepository,
      AuthRepository authRepository) {
    return new MyCoursesViewModel(coursesRepository, authRepository);
  }
}
