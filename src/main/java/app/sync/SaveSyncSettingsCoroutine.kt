/*
 * Sends the document sync choice to the server while isUpdating and the loading state are held.
 * The close routine waits on isUpdating. On failure, the switch reverts to the last confirmed
 * syncEnabled value.
 */
package app.sync

import android.widget.Toast
import com.seltalix.app.data.api.UpdateSyncSettingsRequest
import com.seltalix.app.ui.sync.SyncSettingsActivity

suspend fun SyncSettingsActivity.saveSyncSettingsCoroutine(enabled: Boolean) {
    // 设置更新标志
    isUpdating = true
    // 显示加载状态
    setLoadingState(true)
    
    try {
        try {
            // syncRecordingFiles is always sent as false here.
            val request = UpdateSyncSettingsRequest(
                syncRecordingFiles = false,
                syncDocumentFiles = enabled
            )
            val response = apiService.updateSyncSettings(request)
            // A non-success response is handled like a thrown exception below, except that the
            // exception path adds its message to the toast.
            if (!response.isSuccessful) {
                // 更新失败，恢复之前的状态
                ignoreChanges = true
                binding.switchSyncDocumentFiles.isChecked = syncEnabled
                ignoreChanges = false
                updateSwitchColors(binding.switchSyncDocumentFiles, syncEnabled)
                
                Toast.makeText(this@saveSyncSettingsCoroutine, "保存设置失败", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // 发生异常，恢复之前的状态
            ignoreChanges = true
            binding.switchSyncDocumentFiles.isChecked = syncEnabled
            ignoreChanges = false
            updateSwitchColors(binding.switchSyncDocumentFiles, syncEnabled)
            
            Toast.makeText(this@saveSyncSettingsCoroutine, "保存设置失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    } finally {
        // 确保清除更新状态和加载状态
        isUpdating = false
        // The finally block clears the flag and the loading state on every path, so
        // closeSyncCoroutine's wait loop can end.
        setLoadingState(false)
    }
}
