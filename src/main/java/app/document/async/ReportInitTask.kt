/*
 * Suspending wrapper that starts the report's QA session by handing this activity to the
 * class-level initQaSession.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

internal suspend fun DocumentAnalysisReportActivity.initReport() {
        DocumentAnalysisReportActivity.initQaSession(this)
    }
