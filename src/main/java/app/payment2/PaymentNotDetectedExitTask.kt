/*
 * Suspend task that shows a short toast on activity and then finishes it; the CoroutineScope
 * argument is not used.
 */
package app.payment2

import android.widget.Toast
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.CoroutineScope

class PaymentNotDetectedExitTask(
    @JvmField val activity: PaymentActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, "未检测到支付", 0).show()
        activity.finish()
    }
}
