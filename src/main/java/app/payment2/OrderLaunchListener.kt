/*
 * Click listener that closes a dialog and starts an order query on the payment screen. The query
 * runs in activity.lifecycleScope, so its coroutine is cancelled once the activity's lifecycle is
 * destroyed.
 */
package app.payment2

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class OrderLaunchListener(
    @JvmField val dialog: AlertDialog,
    @JvmField val activity: PaymentActivity,
    @JvmField val orderNo: String,
    @JvmField val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Both modes behave the same. They dismiss the dialog, then launch PaymentOrderQuery for
        // orderNo in a coroutine from activity.lifecycleScope.
        when (mode) {
            0 -> {
                val defaultValue = PaymentActivity.DEFAULT_VALUE
                dialog.dismiss()
                // dismiss runs first, so the dialog is already closed before the query starts.
                activity.lifecycleScope.launch { activity.queryPaymentOrder(orderNo) }
            }
            else -> {
                val defaultValue = PaymentActivity.DEFAULT_VALUE
                dialog.dismiss()
                activity.lifecycleScope.launch { activity.queryPaymentOrder(orderNo) }
            }
        }
    }
}
