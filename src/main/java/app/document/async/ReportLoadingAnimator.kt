/*
 * Shows a single 准备中请稍等 placeholder in an empty chat and animates its trailing dots every 500 ms
 * until the given scope is cancelled.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 异步加载动画点阵管理器
 */
class ReportLoadingAnimator(private val activity: DocumentAnalysisReportActivity) {

    suspend fun animate(scope: CoroutineScope) {
        var dotCount = 0
        // A non-empty chat is left untouched, and the method returns at once.
        if ((activity.chatAdapter.data as List<*>).isEmpty()) {
            activity.chatAdapter.replaceMessages(
                listOf(QaMessageItem(role = "assistant", content = "准备中请稍等...", timestamp = System.currentTimeMillis()))
            )
        } else {
            return
        }

        while (scope.isActive) {
            val dots = ".".repeat(dotCount + 1)
            activity.chatAdapter.updateLastAssistantMessage("准备中请稍等$dots")
            // dotCount runs 0, 1, 2, 0 and so on, giving one, two, then three dots and back to
            // one.
            dotCount = (dotCount + 1) % 3
            delay(500)
        }
    }
}
