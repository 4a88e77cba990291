/*
 * Acts as a one-argument function the progress activity can call, with the behaviour chosen by
 * callbackType when the object is constructed.
 */
package app.document.async

import android.content.Context
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity

/**
 * 进度回调
 */
class ProgressCallback(
    private val activity: DocumentAnalysisProgressActivity,
    private val callbackType: Int
) : (Any?) -> Unit {

    companion object {
        const val TYPE_STAGE_PROGRESS = 0
        const val TYPE_COMPLETION = 1
    }

    override fun invoke(param: Any?) {
        when (callbackType) {
            TYPE_STAGE_PROGRESS -> {
                // Stage values are only cast to Int here, and a null or non-Int param throws.
                val stage = param as Int
            }
            else -> {
                val isComplete = param as Boolean
                // Any type other than 0 lands here. On true, the refresh flag is saved
                // asynchronously with apply before navigating to the report with null.
                if (isComplete) {
                    val prefs = activity.getSharedPreferences("refresh_flags", Context.MODE_PRIVATE)
                    prefs.edit().putBoolean("needs_refresh", true).apply()
                    activity.navigateToReport(null)
                }
            }
        }
    }
}
