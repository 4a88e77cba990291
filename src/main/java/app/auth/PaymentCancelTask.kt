/*
 * Handles a cancelled payment on the owner's listener as a PaymentActivity: marks the payment
 * detected, shows a short toast, then closes it.
 */
package app.auth

import android.widget.Toast
import com.seltalix.app.ui.payment.PaymentActivity

class PaymentCancelTask(private val owner: ServiceContainer) {
    fun execute() {
        val listener = owner.listener ?: return
        val activity = listener as PaymentActivity
        log_d("PaymentActivity", "支付取消回调")
        activity.paymentDetected = true
        Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show()
        // The result is set before finish so the calling screen receives it.
        activity.setResult(android.app.Activity.RESULT_CANCELED)
        activity.finish()
    }
}
