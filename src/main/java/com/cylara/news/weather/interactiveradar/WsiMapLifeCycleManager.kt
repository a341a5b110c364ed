/*
 * Forwards the lifecycle events of the owner it observes to the WSIMapView given through
 * setMapView. initMapSdk sets the API key before calling initBeforeCreate. Events that arrive
 * while no view is set are skipped by the safe calls.
 */
package com.cylara.news.weather.interactiveradar

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.wsi.mapsdk.map.WSIMapView

class WsiMapLifeCycleManager: LifecycleObserver {

    private var mapView: WSIMapView? = null

    fun initMapSdk(context: Context, twcKey: String){
        WSIMapView.setApiKey(context, twcKey)
        WSIMapView.initBeforeCreate(context)
    }

    fun setMapView(view: WSIMapView?){
        mapView = view
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onMapDestroy(){
        // ON_DESTROY only drops the reference; no destroy call reaches the view.
        mapView = null
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onMapPause(){
        mapView?.onPause()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onMapResume(){
        mapView?.onResume()
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onMapStart(){
        mapView?.onStart()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onMapStop(){
        mapView?.onStop()
    }
}
