/*
 * Sets up the app process. It opens the Room database before Hilt injects, then plants debug
 * logging, starts Fresco, registers the injected process-lifecycle observer and creates the
 * weather-alert notification channel. It also gives WorkManager a configuration whose workers are
 * built through Hilt's factory.
 */
package com.cylara.news

import android.app.Application
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import com.cylara.news.data.room.NbcRoomDatabase
import com.facebook.drawee.backends.pipeline.Fresco
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import timber.log.Timber

@HiltAndroidApp(Application::class)
class NbcNews : Hilt_NbcNews(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var processLifeCycleObserver: ProcessLifeCycleObserver

    /**
     * Builds a new configuration on each read, using the injected Hilt worker factory so workers
     * can take injected dependencies.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // before injection: what is injected may read the database
        NbcRoomDatabase.open(this)
        // Hilt injects the lateinit fields here, so workerFactory and processLifeCycleObserver are
        // usable only after this line.
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        // image views (SimpleDraweeView: ThumbnailView, NbcMaterialToolbar) need Fresco before they inflate
        Fresco.initialize(this)
        // Placed after super.onCreate because the observer is only injected there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifeCycleObserver)
        // the weather-alert notifications' channel (NbcFirebaseMessagingService): its id is the package name
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(packageName, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.weather_alerts_channel))
                .build()
        )
    }
}
