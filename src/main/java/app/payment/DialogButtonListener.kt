/*
 * Closes an alert dialog and then runs a callback when one of the dialog's buttons is clicked.
 */
package app.payment

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogButtonListener(val dialog: AlertDialog, val callback: Function0<Unit>, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every branch dismisses the dialog before invoking the callback, so whatever the callback
        // starts happens after this dialog has closed; type picks a branch but does not change
        // that order.
        when (type) {
            0 -> {
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                dialog.dismiss()
                callback.invoke()
            }
            1 -> {
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                dialog.dismiss()
                callback.invoke()
            }
            2 -> {
                val action = MembershipSubscriptionFragment.DEFAULT_PERIOD
                dialog.dismiss()
                callback.invoke()
            }
            else -> {
                val action = MembershipSubscriptionFragment.DEFAULT_PERIOD
                dialog.dismiss()
                callback.invoke()
            }
        }
    }
}
