/*
 * Performs one-time Hilt injection for a receiver of location-update broadcasts. onReceive
 * forwards the context to inject, which gets the generated component from that context and injects
 * this instance. A volatile flag checked twice, once outside and once inside a lock, keeps the
 * injection to a single run even when broadcasts race.
 */
package com.cylara.news.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
  /**
   * The unlocked read in inject depends on this flag being volatile.
   */
  public volatile boolean injected = false;
  public final Object lock = new Object();
  public final boolean optionalInjection;

  public Hilt_LocationUpdatesBroadcastReceiver() {
    optionalInjection = false;
  }

  public void inject(Context context) {
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((LocationUpdatesBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context))
              .injectLocationUpdatesBroadcastReceiver(UnsafeCasts.unsafeCast(this));
          // The flag is marked only after the injector returns, so an exception leaves the
          // receiver uninjected and eligible to try again.
          injected = true;
        }
      }
    }
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    // Subclasses must call super.onReceive before using injected members.
    inject(context);
  }
}
