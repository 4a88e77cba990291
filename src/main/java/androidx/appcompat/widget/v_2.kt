package androidx.appcompat.widget

import android.view.View

/**
 * A view binding that shrinking merged for several of the app's layouts (not an appcompat class): [b] is the layout's
 * root, [c]..[g] its views in the order the binder passes them, [a] tells which layout it binds
 * (4 = activity_sync_settings, 6 = dialog_permission_guide).
 */
class v_2(
    val b: View,
    val c: View,
    val d: View,
    val e: View,
    val f: View,
    val g: View,
    val a: Int
) {
    /** The root view. */
    fun d(): View = b
}
