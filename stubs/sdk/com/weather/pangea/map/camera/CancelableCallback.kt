// Stand-in for the Pangea map library's camera animation callback (com.weather.pangea.map.camera.CancelableCallback).
package com.weather.pangea.map.camera

/** Told how a camera animation ended. */
interface CancelableCallback {
    fun onFinish()
    fun onCancel()
}
