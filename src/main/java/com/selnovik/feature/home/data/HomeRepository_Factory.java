/*
 * Builds HomeRepository instances for Dagger from seven providers: five network API clients, a
 * SafeApiCaller and a ContentLanguageStore. Dagger creates one factory through create, then each
 * get() pulls one value from every provider and hands them to newInstance, which calls the
 * HomeRepository constructor. The factory keeps no instance of its own, so whether repeated get()
 * calls share a repository or its dependencies depends only on the providers passed in.
 */
package com.selnovik.feature.home.data;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.CourseApi;
import com.selnovik.core.network.api.EnrollmentApi;
import com.selnovik.core.network.api.FinalTestApi;
import com.selnovik.core.network.api.PostApi;
import com.selnovik.core.network.api.StudyDiaryApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeRepository_Factory implements Factory<HomeRepository> {
  /**
   * The providers are stored without being resolved; none is asked for a value until get() runs,
   * so building the factory creates no API client.
   */
  private final Provider<EnrollmentApi> enrollmentApiProvider;

  private final Provider<StudyDiaryApi> studyDiaryApiProvider;

  private final Provider<FinalTestApi> finalTestApiProvider;

  private final Provider<PostApi> postApiProvider;

  private final Provider<CourseApi> courseApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public HomeRepository_Factory(Provider<EnrollmentApi> enrollmentApiProvider,
      Provider<StudyDiaryApi> studyDiaryApiProvider, Provider<FinalTestApi> finalTestApiProvider,
      Provider<PostApi> postApiProvider, Provider<CourseApi> courseApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.enrollmentApiProvider = enrollmentApiProvider;
    this.studyDiaryApiProvider = studyDiaryApiProvider;
    this.finalTestApiProvider = finalTestApiProvider;
    this.postApiProvider = postApiProvider;
    this.courseApiProvider = courseApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  /**
   * The argument order must match the HomeRepository constructor exactly. Java evaluates the seven
   * provider calls left to right, so enrollmentApiProvider is resolved first and
   * languageStoreProvider last.
   */
  @Override
  public HomeRepository get() {
    return newInstance(enrollmentApiProvider.get(), studyDiaryApiProvider.get(), finalTestApiProvider.get(), postApiProvider.get(), courseApiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get());
  }

  public static HomeRepository_Factory create(Provider<EnrollmentApi> enrollmentApiProvider,
      Provider<StudyDiaryApi> studyDiaryApiProvider, Provider<FinalTestApi> finalTestApiProvider,
      Provider<PostApi> postApiProvider, Provider<CourseApi> courseApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new HomeRepository_Factory(enrollmentApiProvider, studyDiaryApiProvider, finalTestApiProvider, postApiProvider, courseApiProvider, safeApiCallerProvider, languageStoreProvider);
  }

  /**
   * Lets callers that already hold the seven dependencies build a repository without wrapping them
   * in providers; get() also goes through here, so this is the one place the constructor is
   * called.
   */
  public static HomeRepository newInstance(EnrollmentApi enrollmentApi,
      StudyDiaryApi studyDiaryApi, FinalTestApi finalTestApi, PostApi postApi, CourseApi courseApi,
      SafeApiCaller safeApiCaller, ContentLanguageStore languageStore) {
    return new HomeRepository(enrollmentApi, studyDiaryApi, finalTestApi, postApi, courseApi, safeApiCaller, languageStore);
  }
}
