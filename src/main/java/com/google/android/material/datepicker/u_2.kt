package com.google.android.material.datepicker

import android.app.Dialog
import android.view.View

/** The app's own click listener under its shrunk name (not a material class): closes the dialog. kind 7: CodeLoginActivity's agreement dialog. */
class u_2(private val kind: Int, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
