/*
 * Mirrors the host's resume, start, pause and stop callbacks onto the screen owner's own lifecycle
 * registry through the shared handleEvent helper. Stopping also saves the owner's state into the
 * bundle given at construction.
 */
package cafe.adriel.voyager.jetpack

import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class VoyagerLifecycleKMPOwnerObserver(
    private val owner: VoyagerLifecycleKMPOwner,
    private val bundle: Bundle?
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        VoyagerLifecycleKMPOwner.handleEvent(this.owner.lifecycleRegistry, Lifecycle.Event.ON_RESUME)
    }

    override fun onStart(owner: LifecycleOwner) {
        VoyagerLifecycleKMPOwner.handleEvent(this.owner.lifecycleRegistry, Lifecycle.Event.ON_START)
    }

    override fun onStop(owner: LifecycleOwner) {
        with(this.owner) {
            VoyagerLifecycleKMPOwner.handleEvent(lifecycleRegistry, Lifecycle.Event.ON_STOP)
            // Saving runs after ON_STOP has been dispatched, and the bundle is passed through
            // unchanged, null included.
            savedStateController.performSave(bundle)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        VoyagerLifecycleKMPOwner.handleEvent(this.owner.lifecycleRegistry, Lifecycle.Event.ON_PAUSE)
    }
}
