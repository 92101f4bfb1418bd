/*
 * Builds ProfileRepository objects for Dagger from seven providers. The constructor or create
 * stores them, and each get call pulls one value from every provider and hands them, in
 * constructor order, to newInstance. newInstance is the single place that calls the
 * ProfileRepository constructor, so both paths produce the same wiring.
 */
package com.selnovik.feature.profile.data;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.BadgeApi;
import com.selnovik.core.network.api.CertificateApi;
import com.selnovik.core.network.api.EnrollmentApi;
import com.selnovik.core.network.api.UserApi;
import com.selnovik.core.network.api.UserSettingsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<CertificateApi> certificateApiProvider;

  private final Provider<UserSettingsApi> userSettingsApiProvider;

  private final Provider<EnrollmentApi> enrollmentApiProvider;

  private final Provider<BadgeApi> badgeApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  /**
   * Only keeps the providers and resolves no dependency here. A provider that fails or is null
   * therefore shows up only when get runs; a null one surfaces as a NullPointerException.
   */
  public ProfileRepository_Factory(Provider<UserApi> userApiProvider,
      Provider<CertificateApi> certificateApiProvider,
      Provider<UserSettingsApi> userSettingsApiProvider,
      Provider<EnrollmentApi> enrollmentApiProvider, Provider<BadgeApi> badgeApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.userApiProvider = userApiProvider;
    this.certificateApiProvider = certificateApiProvider;
    this.userSettingsApiProvider = userSettingsApiProvider;
    this.enrollmentApiProvider = enrollmentApiProvider;
    this.badgeApiProvider = badgeApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public ProfileRepository get() {
    // Providers are asked left to right, from the user API to the language store. If one throws,
    // later ones are never called and no repository is built. Each call yields a separate
    // ProfileRepository because newInstance always uses new.
    return newInstance(userApiProvider.get(), certificateApiProvider.get(), userSettingsApiProvider.get(), enrollmentApiProvider.get(), badgeApiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static ProfileRepository_Factory create(Provider<UserApi> userApiProvider,
      Provider<CertificateApi> certificateApiProvider,
      Provider<UserSettingsApi> userSettingsApiProvider,
      Provider<EnrollmentApi> enrollmentApiProvider, Provider<BadgeApi> badgeApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new ProfileRepository_Factory(userApiProvider, certificateApiProvider, userSettingsApiProvider, enrollmentApiProvider, badgeApiProvider, safeApiCallerProvider, languageStoreProvider);
  }

  /**
   * Usable without providers when the caller already holds all seven instances.
   */
  public static ProfileRepository newInstance(UserApi userApi, CertificateApi certificateApi,
      UserSettingsApi userSettingsApi, EnrollmentApi enrollmentApi, BadgeApi badgeApi,
      SafeApiCaller safeApiCaller, ContentLanguageStore languageStore) {
    return new ProfileRepository(userApi, certificateApi, userSettingsApi, enrollmentApi, badgeApi, safeApiCaller, languageStore);
  }
}
