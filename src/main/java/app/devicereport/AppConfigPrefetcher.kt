/*
 * Resolves the QuotaManager through ServiceResolver index 7 and awaits its suspend quota load,
 * swallowing any Exception so a failed prefetch never reaches the caller.
 */
package app.devicereport

import app.quota.QuotaManager
import com.seltalix.app.SeltaLixApplication

class AppConfigPrefetcher(
    private val application: SeltaLixApplication,
) {
    suspend fun prefetch() {
        try {
            val app = application
            val qm =
                lazy(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(app, 7))
                    .value as QuotaManager
            qm.loadQuotaSuspend()
        } catch (_: Exception) {
        }
    }
}
