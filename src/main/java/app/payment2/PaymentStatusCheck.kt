/*
 * Looks up one payment order and sends the outcome to one of four activity callbacks, each run on
 * the main thread. The repository call itself runs on the caller's dispatcher.
 */
package app.payment2

import android.util.Log
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaymentStatusCheck(private val activity: PaymentActivity, private val orderNo: String) {

    suspend fun check() {
        try {
            val orderRes = activity.dataRepository.value.getPaymentOrder(orderNo)
            // Both the HTTP status and the body's own success flag must pass. Otherwise the retry
            // toast is shown.
            if (orderRes.isSuccessful && orderRes.body()?.isSuccess() == true) {
                val order = orderRes.body()?.data
                // A successful response with no data, or with any status other than PAID, shows
                // the plain not-detected toast.
                if (order != null && "PAID" == order.status) {
                    withContext(Dispatchers.Main) { activity.reportPaymentAmount(orderNo, order) }
                    return
                }
                withContext(Dispatchers.Main) { activity.showPaymentNotDetectedToast() }
                return
            }
            withContext(Dispatchers.Main) { activity.showPaymentNotDetectedToastRetry() }
        } catch (e: Exception) {
            Log.e("QuickNote", "[PaymentActivity] 确认支付状态失败", e)
            withContext(Dispatchers.Main) { activity.showPaymentNotDetectedToastOnce() }
        }
    }
}
