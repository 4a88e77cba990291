/*
 * Dialog button handler that hands the version config's APK download URL to any app able to view
 * it, showing no status of its own.
 */
package app.quota

import android.app.Activity
import android.content.DialogInterface
import com.seltalix.app.data.model.AppVersionConfig

/**
 * APK下载点击监听器
 * 只负责打开下载链接，不显示状态
 */
class ApkDownloadClickListener(
    private val activity: Activity,
    private val versionConfig: AppVersionConfig
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val downloadUrl = versionConfig.apkDownloadUrl
        // A null or blank URL is logged and the click does nothing else.
        if (downloadUrl.isNullOrBlank()) {
            android.util.Log.e("VersionChecker", "APK下载地址为空")
            return
        }

        try {
            val intent = android.content.Intent(
                android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(downloadUrl)
            )
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            android.util.Log.e("VersionChecker", "打开下载链接失败", e)
        }
    }
}
