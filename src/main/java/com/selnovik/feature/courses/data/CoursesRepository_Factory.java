/*
 * Builds CoursesRepository objects from five injected providers: the course, enrollment and order
 * APIs, the API-call wrapper and the content language store. The constructor and create() only
 * store the providers, so no dependency is resolved until get() asks each provider for a value.
 * get() then passes the five values to newInstance, which calls the repository constructor.
 */
package com.selnovik.feature.courses.data;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.CourseApi;
import com.selnovik.core.network.api.EnrollmentApi;
import com.selnovik.core.network.api.OrderApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoursesRepository_Factory implements Factory<CoursesRepository> {
  private final Provider<CourseApi> courseApiProvider;

  private final Provider<EnrollmentApi> enrollmentApiProvider;

  private final Provider<OrderApi> orderApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public CoursesRepository_Factory(Provider<CourseApi> courseApiProvider,
      Provider<EnrollmentApi> enrollmentApiProvider, Provider<OrderApi> orderApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.courseApiProvider = courseApiProvider;
    this.enrollmentApiProvider = enrollmentApiProvider;
    this.orderApiProvider = orderApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public CoursesRepository get() {
    // Each call takes a value from every provider in constructor-argument order and constructs a
    // new repository. Whether the dependencies are shared therefore depends on how the providers
    // are scoped, not on this factory.
    return newInstance(courseApiProvider.get(), enrollmentApiProvider.get(), orderApiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get());
  }

  public static CoursesRepository_Factory create(Provider<CourseApi> courseApiProvider,
      Provider<EnrollmentApi> enrollmentApiProvider, Provider<OrderApi> orderApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new CoursesRepository_Factory(courseApiProvider, enrollmentApiProvider, orderApiProvider, safeApiCallerProvider, languageStoreProvider);
  }

  /**
   * Static route for callers that already hold all five dependencies and need no providers.
   */
  public static CoursesRepository newInstance(CourseApi courseApi, EnrollmentApi enrollmentApi,
      OrderApi orderApi, SafeApiCaller safeApiCaller, ContentLanguageStore languageStore) {
    return new CoursesRepository(courseApi, enrollmentApi, orderApi, safeApiCaller, languageStore);
  }
}
