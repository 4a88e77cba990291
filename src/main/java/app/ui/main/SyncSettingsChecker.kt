/*
 * Fetches sync settings and, only when the call succeeds and the user has turned off document file
 * syncing, shows the sync dialog on the main thread.
 */
package app.ui.main

import com.seltalix.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检查同步设置的辅助类
 */
class SyncSettingsChecker(private val activity: MainActivity) {
    suspend operator fun invoke() {
        try {
            val response = activity.api.getSyncSettings()
            if (response.isSuccessful && response.body()?.isSuccess == true) {
                val settings = response.body()?.data
                // A missing settings body or syncDocumentFiles set to true leaves the dialog
                // unshown.
                if (settings != null && !settings.syncDocumentFiles) {
                    // 用户选择了不同步文档文件
                    withContext(Dispatchers.Main) {
                        ShowSyncDialogCoroutine(activity)()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including network failure, is only logged and never reaches the
            // caller.
            android.util.Log.e("MainActivity", "检查数据同步状态失败", e)
        }
    }
}
