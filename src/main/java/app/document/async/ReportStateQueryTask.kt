/*
 * Exposes the activity's membership check as a suspend call, returning its Boolean unchanged.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/**
 * 查询报告状态异步任务
 */
class ReportStateQueryTask(
    private val activity: DocumentAnalysisReportActivity
) {

    suspend fun run(): Boolean {
        return activity.checkMembership()
    }
}
