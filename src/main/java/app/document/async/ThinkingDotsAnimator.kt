/*
 * Rewrites the last assistant message every 500 ms as 思考中 followed by one to three cycling dots,
 * until the given scope stops being active.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ThinkingDotsAnimator(private val activity: DocumentAnalysisReportActivity) {
    suspend fun animate(scope: CoroutineScope) {
        var dotCount = 0
        while (scope.isActive) {
            val dots = ".".repeat(dotCount + 1)
            activity.chatAdapter.updateLastAssistantMessage("思考中$dots")
            dotCount = (dotCount + 1) % 3
            delay(500)
        }
    }
}
