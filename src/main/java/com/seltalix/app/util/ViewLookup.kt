package com.seltalix.app.util

import android.view.View
import android.view.ViewGroup

/** What a generated view binding does to find a required child: searches below each direct child of [root]. */
object ViewLookup {
    fun findChildViewById(id: Int, root: View): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val view = root.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
