/*
 * Runs QuotaResetTask.reset for this QuotaManager on Dispatchers.IO and suspends the caller until
 * it finishes.
 */
package app.quota

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 在 IO 线程执行设备配额刷新
suspend fun QuotaManager.refreshDeviceQuotaInternal() {
    withContext(Dispatchers.IO) {
        QuotaResetTask(this@refreshDeviceQuotaInternal).reset()
    }
}
