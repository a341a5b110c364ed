/*
 * Gives the latest-news fragment Hilt dependency injection. On the first attach,
 * ensureContextWrapper builds a component-aware context wrapper, and the fragment component's
 * injector then fills this instance once. That wrapper is what getContext returns, and each layout
 * inflater is cloned onto its own wrapper. The component manager is created on first use under a
 * lock, and the default ViewModel factory is routed through Hilt so that view models come from the
 * component.
 */
package com.cylara.news.news.latest;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.cylara.news.NbcFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import kotlin.jvm.functions.Function3;

public abstract class Hilt_LatestNewsFragment<T extends ViewBinding> extends NbcFragment<T>
    implements GeneratedComponentManagerHolder {
  /**
   * This is built once and kept for the life of the instance, because nothing here clears it on
   * detach.
   */
  public ContextWrapper contextWrapper;

  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * This keeps injection to at most once per instance, even when both onAttach overloads run for a
   * single attach.
   */
  public boolean injected = false;

  public boolean disableGetContextFix;

  public Hilt_LatestNewsFragment(Function3 inflater) {
    super(inflater);
  }

  public final void ensureContextWrapper() {
    // The null check makes the wrapper and the flag both come from the host context seen on the
    // first call only, and they stay fixed after that.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Context getContext() {
    // Before the first attach the flag is still false, so a missing host context gives null. After
    // detach, if the flag was set to true, the wrapper from the earlier attach is returned
    // instead.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      ((LatestNewsFragment_GeneratedInjector) generatedComponent())
          .injectLatestNewsFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      ((LatestNewsFragment_GeneratedInjector) generatedComponent())
          .injectLatestNewsFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
