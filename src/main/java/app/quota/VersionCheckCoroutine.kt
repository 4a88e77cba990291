/*
 * Fetches the latest app version config and either shows an update dialog or calls the optional
 * completion callback. Every other outcome, including an HTTP error, an unsuccessful body, missing
 * data, a blank version and any exception, ends in onComplete.
 */
package app.quota

import android.app.Activity
import android.util.Log
import app.update.AppHelper
import com.seltalix.app.data.api.QuickNoteApiService

/**
 * 请求最新版本配置，有新版本时弹出更新对话框，否则调用 onComplete
 */
class VersionCheckCoroutine(
    private val apiService: QuickNoteApiService,
    private val activity: Activity,
    private val onComplete: (() -> Unit)?
) {
    suspend operator fun invoke() {
        try {
            val response = apiService.getAppVersion()
            if (response.isSuccessful && response.body()?.isSuccess() == true) {
                val config = response.body()?.data
                if (config != null) {
                    val latestVersion = config.latestVersion
                    if (!latestVersion.isNullOrBlank()) {
                        if (AppHelper.isNewerVersion(latestVersion)) {
                            // A null forceUpdate counts as optional; returning here skips
                            // onComplete.
                            AppHelper.showUpdateDialog(activity, config, config.forceUpdate == true)
                            return
                        }
                        onComplete?.invoke()
                        return
                    }
                }
                onComplete?.invoke()
                return
            }
            response.message()
            onComplete?.invoke()
        } catch (e: Exception) {
            Log.e("VersionChecker", "版本检查异常", e)
            onComplete?.invoke()
        }
    }
}
