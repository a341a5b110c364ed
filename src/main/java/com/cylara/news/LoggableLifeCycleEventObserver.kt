package com.cylara.news

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import timber.log.Timber

/** A lifecycle observer that logs every event it receives. */
open class LoggableLifeCycleEventObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Timber.d("%s: %s", javaClass.simpleName, event)
    }
}
