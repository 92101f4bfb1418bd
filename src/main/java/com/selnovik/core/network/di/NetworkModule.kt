package com.selnovik.core.network.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object NetworkModule {

    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // Kotlin classes without a generated adapter fall back to reflection through this factory.
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }
}
