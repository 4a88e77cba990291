package views

import android.view.View
import android.view.ViewGroup

/** Finds the views a hand-written binding needs below its root. */
object ViewLookup {
    /** The first view with [id] inside one of [rootView]'s children; null when there is none. */
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
