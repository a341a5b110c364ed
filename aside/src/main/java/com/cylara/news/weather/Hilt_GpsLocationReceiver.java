/*
 * Gives a location broadcast receiver its Hilt dependencies lazily. The first onReceive call
 * triggers inject, which takes the component from the context and runs the generated injector
 * once. Double-checked locking on the injected flag stops concurrent broadcasts from repeating the
 * injection.
 */
package com.cylara.news.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_GpsLocationReceiver extends BroadcastReceiver {
  /**
   * The flag is volatile so that the check outside the lock is reliable across threads.
   */
  public volatile boolean injected = false;
  public final Object lock = new Object();
  public final boolean optionalInjection;

  public Hilt_GpsLocationReceiver() {
    optionalInjection = false;
  }

  public void inject(Context context) {
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((GpsLocationReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context))
              .injectGpsLocationReceiver(UnsafeCasts.unsafeCast(this));
          // The flag is set only after injection succeeds, so a failed attempt is retried on the
          // next broadcast.
          injected = true;
        }
      }
    }
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    // Runs first so that subclass code after super.onReceive sees its injected fields.
    inject(context);
  }
}
