/*
 * Builds a QuotaInfo from the user quota config by converting minutes into seconds for voice and
 * voice-file quotas. Document counts are used as given. A config result is saved through the
 * manager; with no config, the cached manager.quotaInfo is returned unsaved.
 */
package app.quota

import com.seltalix.app.data.repository.DocumentQuota
import com.seltalix.app.data.repository.QuotaInfo
import com.seltalix.app.data.repository.VoiceQuota

private const val SECONDS_PER_MINUTE = 60L

/**
 * 从 UserQuotaConfig 构建配额信息并保存；无可用配置时回落为 buildQuotaInfo()。
 */
class QuotaFromConfigJob(private val manager: QuotaManager) {
    suspend fun run(): QuotaInfo {
        val config = manager.quotaConfigProvider.getUserQuotaConfig()
        return if (config != null) {
            // Minutes become seconds, e.g. 30 minutes total gives 1800.
            val totalSeconds = config.voiceMinutesTotal * SECONDS_PER_MINUTE
            val usedSeconds = config.voiceMinutesUsed * SECONDS_PER_MINUTE
            val docTotal = config.documentCountTotal
            val docUsed = config.documentCountUsed
            // Voice-file total falls back to the voice total, and a missing used value counts as
            // 0, e.g. a null file total with 120 voice minutes gives 7200 seconds total and 7200
            // remaining.
            val realtimeTotal = (
                config.voiceFileMinutesTotal ?: config.voiceMinutesTotal
                ) * SECONDS_PER_MINUTE
            val realtimeUsed = (config.voiceFileMinutesUsed?.toLong() ?: 0L) * SECONDS_PER_MINUTE

            val quotaInfo = QuotaInfo(
                voiceQuota = VoiceQuota(usedSeconds, totalSeconds, totalSeconds - usedSeconds),
                documentQuota = DocumentQuota(docUsed, docTotal, docTotal - docUsed),
                nextResetTime = QuotaManager.nextMonthStart(),
                isServiceAvailable = true,
                voiceFileQuota = VoiceQuota(realtimeUsed, realtimeTotal, realtimeTotal - realtimeUsed),
            )
            // Only a quota built from config is saved.
            manager.saveQuotaInfo(quotaInfo)
            quotaInfo
        } else {
            manager.quotaInfo
        }
    }
}
