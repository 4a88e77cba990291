/*
 * Fetches an order by id through the repository API and hands the outcome to the activity on the
 * main thread. A successful response with order data is routed by its status. Missing data, a
 * failed response and a thrown exception each go to their own UI handler.
 */
package app.payment2

import android.util.Log
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PaymentActivity.queryPaymentOrder(orderId: String) {
    try {
        val api = dataRepository.value
        val response = api.getPaymentOrder(orderId)
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            val order = response.body()?.data
            if (order != null) {
                // uppercase() lets "paid" or "Paid" match PAID; any other status, such as FAILED,
                // falls through to the retry toast.
                when (order.status.uppercase()) {
                    "PAID" -> withContext(Dispatchers.Main) { reportPaymentAmount(orderId, order) }
                    "PENDING" -> withContext(Dispatchers.Main) { showPaymentNotDetectedToast() }
                    else -> withContext(Dispatchers.Main) { showPaymentNotDetectedToastRetry() }
                }
            } else {
                withContext(Dispatchers.Main) { showPaymentNotDetectedToastOnce() }
            }
        } else {
            // Reached when the HTTP call fails or the body's isSuccess is not true.
            withContext(Dispatchers.Main) { closeUnhandledActivity() }
        }
    } catch (e: Exception) {
        Log.e("QuickNote", "[PaymentActivity] 查询订单状态失败", e)
        // The exception is logged first, then the activity is closed unless resumed is set.
        withContext(Dispatchers.Main) { closeUnhandledActivityAfterCheck() }
    }
}
