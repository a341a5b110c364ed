/*
 * Injects a broadcast receiver subclass the first time it receives a broadcast. onReceive calls
 * inject, which takes the Hilt component from the receiving context and runs the generated
 * injector once under a lock. Subclasses must call super.onReceive before they use injected
 * fields.
 */
package com.cylara.news.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OneTrustReceiver extends BroadcastReceiver {
  /**
   * This is volatile so that the unlocked first check sees a true written by another thread.
   */
  public volatile boolean injected = false;
  public final Object lock = new Object();
  public final boolean optionalInjection;

  public Hilt_OneTrustReceiver() {
    optionalInjection = false;
  }

  public void inject(Context context) {
    if (!injected) {
      synchronized (lock) {
        // The second check under the lock stops two racing broadcasts from injecting twice. The
        // flag is set only after the injector returns, so a thrown exception leaves it false and
        // the next broadcast retries.
        if (!injected) {
          ((OneTrustReceiver_GeneratedInjector)
                  BroadcastReceiverComponentManager.generatedComponent(context))
              .injectOneTrustReceiver(UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
