/*
 * Same as hideAnalysisProgress: sets the badge text GONE, freeing its layout space.
 */
package app.document.async

import android.view.View
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/**
 * 隐藏分析进度
 */
suspend fun DocumentAnalysisActivityNew.hideAnalysisProgressAlt() {
    binding.badgeText.visibility = View.GONE
}
