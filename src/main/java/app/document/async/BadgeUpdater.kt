/*
 * Shows the activity's badge text as the count in parentheses when it is positive, and hides it
 * otherwise; update returns the result of the debug log call.
 */
package app.document.async

import android.util.Log
import android.view.View
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

class BadgeUpdater(
    private val count: Int,
    private val activity: DocumentAnalysisActivityNew,
) {
    suspend fun update(): Int {
        // Zero and negative counts both hide the badge, while a count of 3 shows (3).
        if (this.count > 0) {
            this.activity.binding.badgeText.text = "(${this.count})"
            this.activity.binding.badgeText.visibility = View.VISIBLE
            return Log.d("DocumentAnalysis", "显示徽章: 数量=${this.count}")
        } else {
            this.activity.binding.badgeText.visibility = View.GONE
            return Log.d("DocumentAnalysis", "隐藏徽章: 没有正在分析的记录")
        }
    }
}
