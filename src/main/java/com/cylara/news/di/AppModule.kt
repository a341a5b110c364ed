/*
 * Hilt bindings for the application-wide graph: PreferenceStorage resolves to
 * SharedPreferenceStorage, and one OkHttpClient and one ProcessLifeCycleObserver are shared per
 * singleton component.
 */
package com.cylara.news.di

import com.cylara.news.ProcessLifeCycleObserver
import com.cylara.news.analytics.adobe.AnalyticsManager
import com.cylara.news.config.ConfigFetchHandler
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.SharedPreferenceStorage
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
abstract class AppModule {

    @Binds
    abstract fun preferenceStorage(storage: SharedPreferenceStorage): PreferenceStorage

    companion object {
        @Provides
        @Singleton
        fun okHttpClient() = OkHttpClient()

        @Provides
        @Singleton
        fun processLifeCycleObserver(
            configFetchHandler: ConfigFetchHandler,
            preferenceStorage: PreferenceStorage,
            analyticsManager: AnalyticsManager,
            configUtils: ConfigUtils
        ) = ProcessLifeCycleObserver(configFetchHandler, preferenceStorage, analyticsManager, configUtils)
    }
}
