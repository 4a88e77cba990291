/*
 * Sets the owner's isStarted flag to true on ON_START and to false on ON_STOP; every other
 * lifecycle event leaves it unchanged.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(val owner: StartTracker) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            owner.isStarted = true
        }
        if (event == Lifecycle.Event.ON_STOP) {
            owner.isStarted = false
        }
    }
}
