/*
 * Creates LearningRepository objects from providers of the course, lecture and quiz APIs, the
 * API-call wrapper and the content language store. The public constructor and create() just
 * capture the five providers, so none of the dependencies is built when the factory is made. get()
 * resolves each provider once per call and forwards the values through newInstance to the
 * repository constructor.
 */
package com.selnovik.feature.courses.data;

import com.selnovik.core.auth.data.ContentLanguageStore;
import com.selnovik.core.network.SafeApiCaller;
import com.selnovik.core.network.api.CourseApi;
import com.selnovik.core.network.api.LectureApi;
import com.selnovik.core.network.api.QuizApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LearningRepository_Factory implements Factory<LearningRepository> {
  private final Provider<CourseApi> courseApiProvider;

  private final Provider<LectureApi> lectureApiProvider;

  private final Provider<QuizApi> quizApiProvider;

  private final Provider<SafeApiCaller> safeApiCallerProvider;

  private final Provider<ContentLanguageStore> languageStoreProvider;

  public LearningRepository_Factory(Provider<CourseApi> courseApiProvider,
      Provider<LectureApi> lectureApiProvider, Provider<QuizApi> quizApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    this.courseApiProvider = courseApiProvider;
    this.lectureApiProvider = lectureApiProvider;
    this.quizApiProvider = quizApiProvider;
    this.safeApiCallerProvider = safeApiCallerProvider;
    this.languageStoreProvider = languageStoreProvider;
  }

  @Override
  public LearningRepository get() {
    // No instance is cached here: each call resolves all five providers in parameter order and
    // constructs a fresh repository. Any sharing of the APIs or the language store depends on the
    // providers themselves.
    return newInstance(courseApiProvider.get(), lectureApiProvider.get(), quizApiProvider.get(), safeApiCallerProvider.get(), languageStoreProvider.get());
  }

  public static LearningRepository_Factory create(Provider<CourseApi> courseApiProvider,
      Provider<LectureApi> lectureApiProvider, Provider<QuizApi> quizApiProvider,
      Provider<SafeApiCaller> safeApiCallerProvider,
      Provider<ContentLanguageStore> languageStoreProvider) {
    return new LearningRepository_Factory(courseApiProvider, lectureApiProvider, quizApiProvider, safeApiCallerProvider, languageStoreProvider);
  }

  /**
   * Direct construction path for callers that already hold the five dependencies.
   */
  public static LearningRepository newInstance(CourseApi courseApi, LectureApi lectureApi,
      QuizApi quizApi, SafeApiCaller safeApiCaller, ContentLanguageStore languageStore) {
    return new LearningRepository(courseApi, lectureApi, quizApi, safeApiCaller, languageStore);
  }
}
