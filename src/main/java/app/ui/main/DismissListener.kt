/*
 * Handles a dialog's dismissal in one of two ways chosen by kind: for 0 it clears MainActivity's
 * confirmDialog reference, and for any other value it closes PaymentActivity.
 */
package app.ui.main

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.payment.PaymentActivity

class DismissListener(
    private val owner: AppCompatActivity,
    private val kind: Int,
    ) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                val activity = owner as MainActivity
                activity.confirmDialog = null
            }

            else -> {
                val activity = owner as PaymentActivity
                // The check skips finish() when the activity is already closing or gone.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }
}
