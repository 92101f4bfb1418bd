/*
 * Builds the chain every remote call travels through. The two auth pieces and the logging
 * interceptor go into one OkHttpClient. That client and the Moshi instance go into one Retrofit,
 * and that Retrofit turns each API interface into a working implementation. Each provider is
 * @Singleton, so Dagger builds each object once and hands the same one to every consumer. As a
 * result, all APIs share one connection pool, one set of timeouts and one refresh path. Nothing
 * here is called directly; Dagger orders construction from the parameter types.
 */
package com.selnovik.core.auth.di

import com.selnovik.core.auth.network.BearerAuthInterceptor
import com.selnovik.core.auth.network.TokenAuthenticator
import com.selnovik.core.network.api.AppInstallApi
import com.selnovik.core.network.api.AuthApi
import com.selnovik.core.network.api.BadgeApi
import com.selnovik.core.network.api.CategoryApi
import com.selnovik.core.network.api.CertificateApi
import com.selnovik.core.network.api.ChatApi
import com.selnovik.core.network.api.CommentApi
import com.selnovik.core.network.api.CourseApi
import com.selnovik.core.network.api.EnrollmentApi
import com.selnovik.core.network.api.FcmApi
import com.selnovik.core.network.api.FinalTestApi
import com.selnovik.core.network.api.InterviewPracticeApi
import com.selnovik.core.network.api.LectureApi
import com.selnovik.core.network.api.LikeApi
import com.selnovik.core.network.api.OrderApi
import com.selnovik.core.network.api.PostApi
import com.selnovik.core.network.api.QuizApi
import com.selnovik.core.network.api.ReadHistoryApi
import com.selnovik.core.network.api.StudyDiaryApi
import com.selnovik.core.network.api.UserApi
import com.selnovik.core.network.api.UserSettingsApi
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The app-wide network graph: one OkHttp client that signs requests ([BearerAuthInterceptor]) and
 * refreshes an expired session on 401 ([TokenAuthenticator]), one Retrofit on the API base URL,
 * and one provider per API interface.
 */
@Module
@InstallIn(SingletonComponent::class)
object AuthNetworkModule {

    /** Outlives every screen; a failed child does not cancel the others. */
    @Provides
    @Singleton
    fun provideApplicationScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The level comes from the injected isDebug flag and is fixed when this singleton is first
     * built.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(isDebug: Boolean): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            // BASIC logs only the request line and the response status, size and time, never
            // headers or bodies, so the Authorization header the bearer interceptor sets is not
            // written out. When isDebug is false, NONE turns logging off.
            level = if (isDebug) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
        }

    /**
     * Application interceptors run in the order added, so the bearer interceptor signs a request
     * before the logging interceptor sees it. The authenticator is not an interceptor: OkHttp
     * calls it only on a 401 and resends its returned request from inside the call, below the
     * application interceptors. So the bearer interceptor does not overwrite the refreshed header,
     * and the logger sees the call once. Each of the connect, read and write phases may take up to
     * 30 seconds.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        bearerAuthInterceptor: BearerAuthInterceptor,
        tokenAuthenticator: TokenAuthenticator,
        loggingInterceptor: HttpLoggingInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(bearerAuthInterceptor)
        .authenticator(tokenAuthenticator)
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL's path ends in a
     * slash, so the injected string must end with '/'. Relative endpoint paths in the API
     * interfaces resolve against it. Moshi converts both request bodies and responses.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, moshi: Moshi, baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    @Provides @Singleton fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
    @Provides @Singleton fun provideAppInstallApi(retrofit: Retrofit): AppInstallApi = retrofit.create(AppInstallApi::class.java)
    @Provides @Singleton fun provideBadgeApi(retrofit: Retrofit): BadgeApi = retrofit.create(BadgeApi::class.java)
    @Provides @Singleton fun provideCategoryApi(retrofit: Retrofit): CategoryApi = retrofit.create(CategoryApi::class.java)
    @Provides @Singleton fun provideCertificateApi(retrofit: Retrofit): CertificateApi = retrofit.create(CertificateApi::class.java)
    @Provides @Singleton fun provideChatApi(retrofit: Retrofit): ChatApi = retrofit.create(ChatApi::class.java)
    @Provides @Singleton fun provideCommentApi(retrofit: Retrofit): CommentApi = retrofit.create(CommentApi::class.java)
    @Provides @Singleton fun provideCourseApi(retrofit: Retrofit): CourseApi = retrofit.create(CourseApi::class.java)
    @Provides @Singleton fun provideEnrollmentApi(retrofit: Retrofit): EnrollmentApi = retrofit.create(EnrollmentApi::class.java)
    @Provides @Singleton fun provideFcmApi(retrofit: Retrofit): FcmApi = retrofit.create(FcmApi::class.java)
    @Provides @Singleton fun provideFinalTestApi(retrofit: Retrofit): FinalTestApi = retrofit.create(FinalTestApi::class.java)
    @Provides @Singleton fun provideInterviewPracticeApi(retrofit: Retrofit): InterviewPracticeApi = retrofit.create(InterviewPracticeApi::class.java)
    @Provides @Singleton fun provideLectureApi(retrofit: Retrofit): LectureApi = retrofit.create(LectureApi::class.java)
    @Provides @Singleton fun provideLikeApi(retrofit: Retrofit): LikeApi = retrofit.create(LikeApi::class.java)
    @Provides @Singleton fun provideOrderApi(retrofit: Retrofit): OrderApi = retrofit.create(OrderApi::class.java)
    @Provides @Singleton fun providePostApi(retrofit: Retrofit): PostApi = retrofit.create(PostApi::class.java)
    @Provides @Singleton fun provideQuizApi(retrofit: Retrofit): QuizApi = retrofit.create(QuizApi::class.java)
    @Provides @Singleton fun provideReadHistoryApi(retrofit: Retrofit): ReadHistoryApi = retrofit.create(ReadHistoryApi::class.java)
    @Provides @Singleton fun provideStudyDiaryApi(retrofit: Retrofit): StudyDiaryApi = retrofit.create(StudyDiaryApi::class.java)
    @Provides @Singleton fun provideUserApi(retrofit: Retrofit): UserApi = retrofit.create(UserApi::class.java)
    @Provides @Singleton fun provideUserSettingsApi(retrofit: Retrofit): UserSettingsApi = retrofit.create(UserSettingsApi::class.java)
}
