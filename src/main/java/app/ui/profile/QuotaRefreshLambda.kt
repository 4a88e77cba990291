/*
 * Reloads the quota and binds the result, then clears "quota_needs_refresh" in the
 * "quota_refresh_flags" preferences. The flag is cleared only after a successful bind, so any
 * failure is logged, falls back to loadQuota and leaves the flag as it was.
 */
package app.ui.profile

import android.content.Context
import android.util.Log
import app.quota.QuotaManager
import com.seltalix.app.ui.profile.PersonalCenterFragment

internal suspend fun PersonalCenterFragment.quotaRefresh() {
        try {
            // 使用协程版本刷新配额信息
            val quotaResponse = QuotaManager.getInstance(requireContext()).loadQuotaSuspend()
            
            // 更新UI
            bindQuota(quotaResponse)
            
            // 清除配额刷新标记
            requireContext().getSharedPreferences("quota_refresh_flags", Context.MODE_PRIVATE)
                .edit().putBoolean("quota_needs_refresh", false).apply()
            
        } catch (e: Exception) {
            Log.e(TAG, "配额信息刷新失败", e)
            // 失败时回退到 loadQuota()
            loadQuota()
        }
    }
