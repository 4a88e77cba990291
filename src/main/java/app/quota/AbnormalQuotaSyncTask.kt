/*
 * Reports voice seconds counted as abnormal usage to the server for the current account or device,
 * then clears that count locally. It reads the QuotaManager's preferences and shares the
 * companion's quotaSynced flag, guarded by syncLock, with the rest of the quota code. While the
 * flag is set, calls return true at once. Every path past that early return ends by invoking
 * onSyncComplete, whether the upload succeeds, fails or throws.
 */
package app.quota

import android.util.Log

/**
 * 单个职责：将异常录音已用量同步到服务端
 */
internal class AbnormalQuotaSyncTask(
    private val quotaManager: QuotaManager
) {
    private val prefs get() = quotaManager.prefs

    /**
     * 上报异常录音已用量，成功后将其重置为 0
     * 结果写入同步状态，并通知同步完成回调
     */
    suspend fun sync(): Boolean {
        // The flag is read under the same lock that every branch below uses to write it.
        synchronized(QuotaManager.syncLock) {
            if (QuotaManager.quotaSynced) return true
        }

        return try {
            val voiceUsed = prefs.getLong("abnormal_voice_used", 0)
            prefs.getInt("abnormal_document_used", 0)
            UserInfoCache.getInstance(quotaManager.context)

            // Only a positive count is uploaded. A missing key reads as 0, which counts as nothing
            // to report and marks the sync done. For example, 95 stored seconds are sent as
            // voiceSeconds 95 with documentCount 0.
            if (voiceUsed > 0) {
                val response = quotaManager.apiService.updateDeviceQuotaUsage(
                    deviceId = quotaManager.currentUserId(),
                    voiceSeconds = voiceUsed.toInt(),
                    documentCount = 0
                )
                if (response.isSuccessful) {
                    // The counter and window timestamps are cleared only after a successful
                    // response, so a failed upload keeps the count for a later attempt.
                    prefs.edit()
                        .putLong("abnormal_voice_used", 0)
                        .remove("abnormal_start_time")
                        .remove("abnormal_end_time")
                        .apply()
                    synchronized(QuotaManager.syncLock) {
                        QuotaManager.quotaSynced = true
                    }
                    QuotaManager.onSyncComplete?.invoke()
                    true
                } else {
                    Log.e("QuotaManagerV2", "配额同步失败")
                    synchronized(QuotaManager.syncLock) {
                        QuotaManager.quotaSynced = false
                    }
                    QuotaManager.onSyncComplete?.invoke()
                    false
                }
            } else {
                synchronized(QuotaManager.syncLock) {
                    QuotaManager.quotaSynced = true
                }
                QuotaManager.onSyncComplete?.invoke()
                true
            }
        } catch (e: Exception) {
            Log.e("QuotaManagerV2", "异常录音配额和内容同步异常", e)
            synchronized(QuotaManager.syncLock) {
                QuotaManager.quotaSynced = false
            }
            QuotaManager.onSyncComplete?.invoke()
            false
        }
    }
}
