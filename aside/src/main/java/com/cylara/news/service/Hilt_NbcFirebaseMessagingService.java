/*
 * Base class for a Firebase messaging service that gets its Hilt dependencies in onCreate, before
 * the superclass setup runs. The component manager is built lazily and only once by
 * componentManager(), and both generatedComponent() and inject() go through it.
 */
package com.cylara.news.service;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NbcFirebaseMessagingService extends FirebaseMessagingService
    implements GeneratedComponentManagerHolder {
  /**
   * This is volatile because componentManager() reads it outside the lock in double-checked
   * locking.
   */
  public volatile ServiceComponentManager componentManager;

  public final Object lock = new Object();

  /**
   * This field is neither volatile nor guarded by the lock. inject() depends on being called from
   * onCreate on one thread.
   */
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          // The second null check inside the lock ensures that racing callers share one manager.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // Subclasses may override createComponentManager().
  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Inject before using the component
    inject();
    // Injection comes first so that any code reached from super.onCreate already sees the injected
    // fields.
    super.onCreate();
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so a failed injection is not retried on a later
      // call.
      injected = true;
      ((NbcFirebaseMessagingService_GeneratedInjector) generatedComponent())
          .injectNbcFirebaseMessagingService(UnsafeCasts.unsafeCast(this));
    }
  }
}
