package com.selnovik.student.di

import com.selnovik.student.BuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Build-time values for the graph. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /** The system property that sets the API server's base URL in place of the built-in one. */
    const val BASE_URL_PROPERTY = "selnovik.apiBaseUrl"

    @Provides
    fun provideIsDebug(): Boolean = BuildConfig.DEBUG

    @Provides
    fun providePaymentsEnabled(): Boolean = BuildConfig.PAYMENTS_ENABLED

    @Provides
    fun provideBaseUrl(): String =
        System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: BuildConfig.API_BASE_URL
}
