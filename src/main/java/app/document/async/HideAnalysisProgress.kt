/*
 * Hides the activity's badge text; GONE also removes it from layout.
 */
package app.document.async

import android.view.View
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * 隐藏分析进度
 */
suspend fun DocumentAnalysisActivityNew.hideAnalysisProgress() {
    binding.badgeText.visibility = View.GONE
}
