package app.quota

import android.util.Log

// 获取当前配额信息；出现异常时记录日志并重新读取一次
fun QuotaManager.fetchCurrentQuota(): QuotaInfo? {
    return try {
        buildQuotaInfo()
    } catch (e: Exception) {
        Log.e("QuotaManagerV2", "获取当前配额信息异常", e)
        buildQuotaInfo()
    }
}
