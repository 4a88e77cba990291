/*
 * Reacts to a payment status and, only on success, refreshes the user's quota and membership data.
 * The status is matched case-insensitively, so "SUCCESS" counts as success. On failure it shows a
 * toast and stops. Any other status shows an unknown-status toast, posts a delayed runnable and
 * stops. On success the quota reload and the user info fetch each sit in their own try block, so
 * one failing does not skip the other, and the refresh flag is cleared afterwards.
 */
package app.ui.main

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.seltalix.app.data.model.SubscriptionType
import app.quota.UserInfoCache
import com.seltalix.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 支付结果展示 + 配额刷新. */
internal class QuotaRefreshTask(
    private val activity: MainActivity,
    private val status: String
) {

    suspend fun run() {
        when (status.lowercase()) {
            "success" -> withContext(Dispatchers.Main) { activity.showPaymentSuccessToast() }
            "failed" -> {
                withContext(Dispatchers.Main) { activity.showPaymentFailureToast() }
                return
            }
            else -> {
                withContext(Dispatchers.Main) {
                    Toast.makeText(activity, "支付状态未知", Toast.LENGTH_SHORT).show()
                    // The runnable runs on the main looper 500 ms after the toast.
                    Handler(Looper.getMainLooper()).postDelayed(
                        MainActionRunnable(activity, 7),
                        500
                    )
                }
                return
            }
        }
        try {
            activity.quotaManager.loadQuotaSuspend()
        } catch (e: Exception) {
            Log.e("MainActivity", "配额信息刷新失败", e)
        }

        try {
            val response = activity.api.getCurrentUserInfo()
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                val userInfo = response.body()?.data
                if (userInfo != null) {
                    // A memberType string that matches no constant falls back to FREE instead of
                    // aborting the refresh.
                    val memberType = try {
                        SubscriptionType.valueOf(userInfo.memberType)
                    } catch (e: IllegalArgumentException) {
                        SubscriptionType.FREE
                    }
                    // The cache is written only when the response succeeded and carried data;
                    // otherwise the cached membership is left untouched.
                    UserInfoCache.getInstance(activity).saveMembership(
                        memberType,
                        userInfo.memberExpireTime
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "用户信息刷新失败", e)
        }

        // Cleared even when both refreshes above failed, because their exceptions are only logged.
        activity.getSharedPreferences("quota_refresh_flags", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("quota_needs_refresh", false)
            .apply()

        activity.loadAiSettings()
        // Only the scheduling call is switched to Main; loadAiSettings runs in the caller's
        // context.
        withContext(Dispatchers.Main) { activity.scheduleDelayedAction() }
    }
}
