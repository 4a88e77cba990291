/*
 * Returns quotaInfo. If the read throws, the error is logged and the property is read once more,
 * and that second read is not caught.
 */
package app.quota

import android.util.Log
import com.seltalix.app.data.repository.QuotaInfo

// 获取当前配额信息；出现异常时记录日志并重新读取一次
fun QuotaManager.fetchCurrentQuota(): QuotaInfo? {
    return try {
        quotaInfo
    } catch (e: Exception) {
        Log.e("QuotaManagerV2", "获取当前配额信息异常", e)
        quotaInfo
    }
}
