/*
 * After payment, refreshes the member type, shows a success toast, sets the result to OK and
 * checks data sync. If any of these steps throws, the error is logged and the toast still appears.
 */
package app.payment2

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.seltalix.app.ui.payment.PaymentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshMembershipAndFinish(private val activity: PaymentActivity) {

    suspend fun run() { with(PaymentActivity) {
        try {
            activity.refreshMemberTypeAfterPayment()
            withContext(Dispatchers.Main) { Toast.makeText(activity, "支付成功！", Toast.LENGTH_SHORT).show() }
            activity.setResult(Activity.RESULT_OK)
            activity.checkDataSyncStatus()
            // Returning here skips the finish below, so the activity stays open on the success
            // path.
            return
        } catch (e: Exception) {
            Log.e("QuickNote", "[PaymentActivity] 支付成功后更新会员信息失败", e)
            withContext(Dispatchers.Main) { Toast.makeText(activity, "支付成功！", Toast.LENGTH_SHORT).show() }
        }
        activity.setResult(Activity.RESULT_OK)
        // Only reached after an exception; the result is OK either way.
        if (!activity.resumed) {
            activity.finish()
        }
    } }
}
