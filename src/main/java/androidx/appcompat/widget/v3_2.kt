package androidx.appcompat.widget

import android.view.View

/**
 * A view binding that shrinking merged for several of the app's layouts (not an appcompat class): [b] is the layout's
 * root, [c]..[h] its views in the order the binder passes them, [a] tells which layout it binds
 * (5 = dialog_permission_request).
 */
class v3_2(
    val b: View,
    val c: View,
    val d: View,
    val e: View,
    val f: View,
    val g: View,
    val h: View,
    val a: Int
) {
    /** The root view. */
    fun a(): View = b
}
