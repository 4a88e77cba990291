/*
 * Handles report-screen taps by action code: sending a question, switching tabs, membership-gated
 * background checks, closing, or hiding the top button.
 */
package app.document.async

import android.view.View
import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ReportClickListener(val activity: DocumentAnalysisReportActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Null text becomes an empty string, and trimming makes whitespace-only input
                // count as blank.
                val q = activity.binding.questionInput.text?.toString()?.trim().orEmpty()
                if (q.isBlank()) Toast.makeText(activity, "请输入问题", Toast.LENGTH_SHORT).show() else activity.askQuestion(q)
            }
            // Selects the second tab. Nothing happens if that tab does not exist.
            1 -> activity.binding.reportModeTabs.getTabAt(1)?.select()
            // The membership check runs before the coroutine starts. The coroutine is tied to the
            // activity's lifecycle.
            2 -> if (activity.checkMembership()) activity.lifecycleScope.launch { TaskBusyCheck(activity).run() }
            3 -> activity.finish()
            // Uses PendingTaskGuard instead of TaskBusyCheck, which actions 2 and 5 share.
            4 -> if (activity.checkMembership()) activity.lifecycleScope.launch { PendingTaskGuard(activity).run() }
            5 -> if (activity.checkMembership()) activity.lifecycleScope.launch { TaskBusyCheck(activity).run() }
            else -> activity.binding.topButton.visibility = View.GONE
        }
    }
}
