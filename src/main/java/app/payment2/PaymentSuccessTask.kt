/*
 * Suspend task that marks the payment as seen, shows a short toast and hands orderNo with the
 * response's amount to activity.onPaymentSucceeded.
 */
package app.payment2

import android.widget.Toast
import com.seltalix.app.data.api.PaymentOrderResponse
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.CoroutineScope

class PaymentSuccessTask(
    @JvmField val activity: PaymentActivity,
    @JvmField val orderNo: String,
    @JvmField val response: PaymentOrderResponse,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set before the callback, so code inside onPaymentSucceeded already sees paymentDetected
        // as true.
        activity.paymentDetected = true
        Toast.makeText(activity, "支付成功", 0).show()
        val amount = response.amount
        activity.onPaymentSucceeded(orderNo, amount)
    }
}
