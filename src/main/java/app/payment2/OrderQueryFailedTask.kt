/*
 * Suspend task that shows a short toast on activity and then finishes it; the CoroutineScope
 * argument is not used.
 */
package app.payment2

import android.widget.Toast
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.CoroutineScope

class OrderQueryFailedTask(
    @JvmField val activity: PaymentActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, "查询订单失败", 0).show()
        activity.finish()
    }
}
