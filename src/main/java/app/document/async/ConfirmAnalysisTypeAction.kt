/*
 * Confirms the chosen analysis type for a note with the server, then either resumes progress
 * polling or resets the progress screen. The UI is updated first, the request runs on the IO
 * dispatcher, and the result is handled back in the caller's context. A failed response and a
 * thrown exception both take the same reset path: a toast is shown, mismatchDialogShown is cleared
 * and the spinner is hidden.
 */
package app.document.async

import android.util.Log
import android.view.View
import android.widget.Toast
import com.seltalix.app.ui.document.DocumentAnalysisProgressActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 确认分析类型操作
 */
class ConfirmAnalysisTypeAction(
    private val activity: DocumentAnalysisProgressActivity,
    private val noteId: String,
    private val analysisType: String
) {
    suspend fun confirm() {
        try {
            activity.binding.tvProgressMessage.text = "已确认分析类型，继续分析中..."
            activity.binding.progressSpinner.visibility = View.VISIBLE
            
            val confirmResponse = withContext(Dispatchers.IO) {
                ConfirmScenarioRequest(activity, analysisType, noteId).confirm()
            }
            
            // Success needs an HTTP success status and a body whose isSuccess is true; a null body
            // goes to the failure branch.
            if (confirmResponse.isSuccessful && confirmResponse.body()?.isSuccess == true) {
                // The confirmed type is stored on the activity before polling is scheduled again.
                activity.analysisType = analysisType
                activity.schedulePoll()
            } else {
                Toast.makeText(activity, "确认失败，请重试", Toast.LENGTH_SHORT).show()
                activity.mismatchDialogShown = false
                activity.binding.progressSpinner.visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.e("DocumentAnalysisProgress", "[进度页面] 确认分析类型异常", e)
            Toast.makeText(activity, "网络异常，请重试", Toast.LENGTH_SHORT).show()
            activity.mismatchDialogShown = false
            activity.binding.progressSpinner.visibility = View.GONE
        }
    }
}
