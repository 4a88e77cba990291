package com.seltalix.app.databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * View binding of layout/dialog_permission_guide, built by PermissionGuideDialog from its own lookups. It keeps the
 * shrunk member names: d() = root, c = cancel, d = settings, e = button row, f = content, g = title; [a] is the
 * layout's number in the shrunk binding.
 */
class DialogPermissionGuideBinding(
    @JvmField val b: ConstraintLayout,
    @JvmField val c: TextView,
    @JvmField val d: TextView,
    @JvmField val e: LinearLayout,
    @JvmField val f: TextView,
    @JvmField val g: TextView,
    @JvmField val a: Int
) {
    fun d(): ConstraintLayout = b
}
