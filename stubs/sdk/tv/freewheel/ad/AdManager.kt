// Stand-in for the FreeWheel ad SDK (not served here): answers every ad request with no ad.
package tv.freewheel.ad

import android.util.Log

/** One ad request: the request's key-value [parameters]; its playback volume and pause state. */
class AdManager {
    var volume = 1f
    var paused = false
        private set

    /** Answers [parameters] with an empty ad response (no fill). */
    fun submitRequest(parameters: Map<String, String>, onResponse: (AdResponse) -> Unit) {
        Log.d("FreeWheel", "ad request $parameters: no fill")
        onResponse(AdResponse(emptyList()))
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }
}

class AdResponse(val ads: List<Ad>)

class Ad(val duration: Long, val creatives: List<Creative>)

class Creative(val parameters: Map<String, String>)
