/*
 * When a registered callback's process dies, casts its cookie to Int and removes that key from the
 * service's a.b map.
 */
package androidx.room

import android.os.RemoteCallbackList

class z_2(@JvmField val a: MultiInstanceInvalidationService) : RemoteCallbackList<IMultiInstanceInvalidationCallback>() {
    override fun onCallbackDied(callback: IMultiInstanceInvalidationCallback, cookie: Any) {
        a.b.remove(cookie as Int)
    }
}
