/*
 * Closes the given dialog when clicked. Every kind value takes the same dismiss path, so kind has
 * no effect.
 */
package app.ui.main

import android.view.View

class DismissDialogListener(
    private val dialog: android.app.Dialog,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> dialog.dismiss()
            1 -> dialog.dismiss()
            2 -> dialog.dismiss()
            3 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
