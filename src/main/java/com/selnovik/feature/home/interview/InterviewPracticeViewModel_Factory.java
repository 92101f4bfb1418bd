/*
 * Supplies InterviewPracticeViewModel instances to Dagger from a repository, a PaymentReturnBus, a
 * ContentLanguageStore and a boolean payments flag. get() resolves all four providers in
 * constructor order and passes them to newInstance, which is the only place the constructor is
 * called.
 */
package com.selnovik.feature.home.interview;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.auth.payment.PaymentReturnBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InterviewPracticeViewModel_Factory implements Factory<InterviewPracticeViewModel> {
  private final Provider<InterviewRepository> repositoryProvider;

  private final Provider<PaymentReturnBus> paymentReturnBusProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  /**
   * The flag is held boxed and is unboxed when get() passes it to newInstance, so a provider
   * returning null here would throw NullPointerException.
   */
  private final Provider<Boolean> paymentsEnabledProvider;

  public InterviewPracticeViewModel_Factory(Provider<InterviewRepository> repositoryProvider,
      Provider<PaymentReturnBus> paymentReturnBusProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    this.repositoryProvider = repositoryProvider;
    this.paymentReturnBusProvider = paymentReturnBusProvider;
    this.languageStoreProvider = languageStoreProvider;
    this.paymentsEnabledProvider = paymentsEnabledProvider;
  }

  /**
   * Each call builds a new view model, because the factory caches nothing.
   */
  @Override
  public InterviewPracticeViewModel get() {
    return newInstance(repositoryProvider.get(), paymentReturnBusProvider.get(), languageStoreProvider.get(), paymentsEnabledProvider.get());
  }

  /**
   * Only wraps the constructor and resolves no provider.
   */
  public static InterviewPracticeViewModel_Factory create(
      Provider<InterviewRepository> repositoryProvider,
      Provider<PaymentReturnBus> paymentReturnBusProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    return new InterviewPracticeViewModel_Factory(repositoryProvider, paymentReturnBusProvider, languageStoreProvider, paymentsEnabledProvider);
  }

  public static InterviewPracticeViewModel newInstance(InterviewRepository repository,
      PaymentReturnBus paymentReturnBus, ContentLanguageStore languageStore,
      boolean paymentsEnabled) {
    return new InterviewPracticeViewModel(repository, paymentReturnBus, languageStore, paymentsEnabled);
  }
}
