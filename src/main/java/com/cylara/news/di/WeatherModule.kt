/*
 * Hands Hilt the database opened at start; getInstance throws IllegalStateException when open has
 * not run yet.
 */
package com.cylara.news.di

import com.cylara.news.data.room.NbcRoomDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object WeatherModule {
    @Provides
    fun database(): NbcRoomDatabase = NbcRoomDatabase.getInstance()
}
