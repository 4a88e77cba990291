package com.seltalix.app.databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * View binding of layout/dialog_permission_request, built by PermissionRequestDialog from its own lookups. It keeps
 * the shrunk member names: a() = root, c = cancel, d = confirm, e = button row, f = agreement links, g = content,
 * h = title; [kind] is the layout's number in the shrunk binding.
 */
class DialogPermissionRequestBinding(
    @JvmField val b: ConstraintLayout,
    @JvmField val c: TextView,
    @JvmField val d: TextView,
    @JvmField val e: LinearLayout,
    @JvmField val f: TextView,
    @JvmField val g: TextView,
    @JvmField val h: TextView,
    @JvmField val kind: Int
) {
    fun a(): ConstraintLayout = b
}
