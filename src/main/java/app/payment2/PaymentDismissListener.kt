/*
 * Click listener that dismisses a dialog and closes the payment activity. Mode 0 first opens
 * SyncSettingsActivity through an explicit Intent; any other mode only dismisses and finishes.
 */
package app.payment2

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.seltalix.app.ui.payment.PaymentActivity
import com.seltalix.app.ui.sync.SyncSettingsActivity

class PaymentDismissListener(
    @JvmField val dialog: AlertDialog,
    @JvmField val activity: PaymentActivity,
    @JvmField val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val defaultValue = PaymentActivity.DEFAULT_VALUE
                dialog.dismiss()
                // The new screen is started from activity's context before activity finishes.
                activity.startActivity(Intent(activity, SyncSettingsActivity::class.java))
                activity.finish()
            }
            else -> {
                val defaultValue = PaymentActivity.DEFAULT_VALUE
                dialog.dismiss()
                activity.finish()
            }
        }
    }
}
