/*
 * Supplies InterviewRepository instances to Dagger from an InterviewPracticeApi client, a
 * SafeApiCaller, a ContentLanguageStore and a boolean payments flag. create stores the four
 * providers, get() resolves each once per call in constructor order, and newInstance performs the
 * construction.
 */
package com.selnovik.feature.home.interview;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.InterviewPracticeApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InterviewRepository_Factory implements Factory<InterviewRepository> {
  private final Provider<InterviewPracticeApi> apiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  /**
   * The flag stays boxed until get() unboxes it for newInstance; a null from this provider would
   * throw NullPointerException at that point.
   */
  private final Provider<Boolean> paymentsEnabledProvider;

  public InterviewRepository_Factory(Provider<InterviewPracticeApi> apiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    this.apiProvider = apiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
    this.paymentsEnabledProvider = paymentsEnabledProvider;
  }

  /**
   * Returns a fresh repository on every call; whether one instance is shared depends on how the
   * binding that uses this factory is scoped.
   */
  @Override
  public InterviewRepository get() {
    return newInstance(apiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get(), paymentsEnabledProvider.get());
  }

  public static InterviewRepository_Factory create(Provider<InterviewPracticeApi> apiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider,
      Provider<Boolean> paymentsEnabledProvider) {
    return new InterviewRepository_Factory(apiProvider, safeApiCallerProvider, languageStoreProvider, paymentsEnabledProvider);
  }

  /**
   * Direct construction path for callers that already hold resolved dependencies.
   */
  public static InterviewRepository newInstance(InterviewPracticeApi api,
      SafeApiCaller safeApiCaller, ContentLanguageStore languageStore, boolean paymentsEnabled) {
    return new InterviewRepository(api, safeApiCaller, languageStore, paymentsEnabled);
  }
}
