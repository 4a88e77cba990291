/*
 * Polls every 50 ms until no settings update is in flight, then asks the server to turn both sync
 * flags off. Any failure is logged and swallowed.
 */
package app.sync

import android.util.Log
import com.seltalix.app.data.api.UpdateSyncSettingsRequest
import com.seltalix.app.ui.sync.SyncSettingsActivity
import kotlinx.coroutines.delay

suspend fun SyncSettingsActivity.closeSyncCoroutine() {
    // 等待更新完成
    while (isUpdating) {
        delay(50)
    }
    
    try {
        // 在服务端关闭同步开关
        val request = UpdateSyncSettingsRequest(false, false)
        apiService.updateSyncSettings(request)
    } catch (e: Exception) {
        Log.e("SyncSettingsActivity", "关闭同步开关失败", e)
    }
}
