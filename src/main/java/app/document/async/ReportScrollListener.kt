/*
 * Forwards vertical scroll changes on the report screen to the top-button visibility logic.
 */
package app.document.async

import android.view.View
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

class ReportScrollListener(val activity: DocumentAnalysisReportActivity) : View.OnScrollChangeListener {
    /**
     * sy is the new vertical offset. Updates are skipped while analysisInProgress is true, so the
     * button keeps its state during analysis.
     */
    override fun onScrollChange(v: View, sx: Int, sy: Int, ox: Int, oy: Int) { if (!activity.analysisInProgress) activity.updateTopButtonVisibility(sy) }
}
