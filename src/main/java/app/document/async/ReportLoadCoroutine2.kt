/*
 * Forwards the captured item list unchanged to the activity's refreshChatItems when start() is
 * called.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 协程中刷新报告的对话条目(第二个参数固定为 true)。
 */
class ReportLoadCoroutine2(private val activity: DocumentAnalysisReportActivity, private val items: List<Any?>) {
    fun start() { activity.refreshChatItems(items, true) }
}
