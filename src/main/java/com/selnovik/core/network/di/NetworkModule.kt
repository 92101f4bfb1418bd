/*
 * Provides one Moshi instance per Dagger singleton scope. It has a Unit adapter, so responses
 * typed ApiResponse<Unit> can be decoded, and it falls back to Kotlin reflection for other
 * classes.
 */
package com.selnovik.core.network.di

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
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
        return Moshi.Builder()
            // ApiResponse<Unit> (UserSettingsApi's update) needs an adapter for Unit: its data is skipped.
            .add(Unit::class.java, object : JsonAdapter<Unit>() {
                // Reads and discards whatever value sits at this position, whether object, array,
                // primitive or null, and yields Unit.
                override fun fromJson(reader: JsonReader) = reader.skipValue()
                // Unit carries no data, so it is always written as JSON null.
                override fun toJson(writer: JsonWriter, value: Unit?) { writer.nullValue() }
            })
            .add(KotlinJsonAdapterFactory())
            .build()
    }
}
