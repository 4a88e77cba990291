/*
 * Writes the download percentage into the step-one description, so a progress of 42 reads
 * "正在下载文件... 42%".
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

/**
 * 在界面上显示文件下载进度百分比。
 */
suspend fun downloadProgress(
    activity: DocumentAnalysisProgressActivity,
    progress: Int,
) {
    activity.binding.tvStep1Description.setText("正在下载文件... " + progress + "%")
}
