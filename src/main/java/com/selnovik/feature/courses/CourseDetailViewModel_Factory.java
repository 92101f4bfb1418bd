/*
 * Builds CourseDetailViewModel instances for Dagger from six providers: a saved-state handle, the
 * courses and auth repositories, a payment-return bus, a content-language store and a boolean
 * payments flag. The get method pulls one value from each provider and hands them to newInstance,
 * which calls the constructor. The static create and newInstance methods are entry points that
 * skip the stored providers.
 */
package com.selnovik.feature.courses;

import androidx.lifecycle.SavedStateHandle;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.payment.PaymentReturnBus;
import com.selnovik.core.auth.repository.AuthRepository;
import com.selnovik.feature.courses.data.CoursesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseDetailViewModel_Factory implements Factory<CourseDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<CoursesRepository> coursesRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PaymentReturnBus> paymentReturnBusProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  /**
   * This provider yields a boxed Boolean that get unboxes for the boolean constructor parameter,
   * so a null from it would throw NullPointerException.
   */
  private final Provider<Boolean> paymentsEnabledProvider;

  public CourseDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PaymentReturnBus> paymentReturnBusProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.coursesRepositoryProvider = coursesRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.paymentReturnBusProvider = paymentReturnBusProvider;
    this.languageStoreProvider = languageStoreProvider;
    this.paymentsEnabledProvider = paymentsEnabledProvider;
  }

  @Override
  public CourseDetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), coursesRepositoryProvider.get(), authRepositoryProvider.get(), paymentReturnBusProvider.get(), languageStoreProvider.get(), paymentsEnabledProvider.get());
  }

  /**
   * Gives the same result as calling the constructor with these providers, in the same order.
   */
  public static CourseDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PaymentReturnBus> paymentReturnBusProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    return new CourseDetailViewModel_Factory(savedStateHandleProvider, coursesRepositoryProvider, authRepositoryProvider, paymentReturnBusProvider, languageStoreProvider, paymentsEnabledProvider);
  }

  /**
   * Builds the ViewModel from values that are already resolved, for callers that hold the
   * dependencies themselves rather than providers.
   */
  public static CourseDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      CoursesRepository coursesRepository, AuthRepository authRepository,
      PaymentReturnBus paymentReturnBus, ContentLanguageStore languageStore,
      boolean paymentsEnabled) {
    return new CourseDetailViewModel(savedStateHandle, coursesRepository, authRepository, paymentReturnBus, languageStore, paymentsEnabled);
  }
}
