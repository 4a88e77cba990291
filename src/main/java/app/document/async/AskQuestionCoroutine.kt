/*
 * Launches the question-answering call for the activity's current document in the view model's
 * coroutine scope, so it stops when the view model is cleared.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentQaActivity
import app.viewmodel.AskQuestionLambda
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class AskQuestionCoroutine(
    private val activity: DocumentQaActivity,
    private val question: String
) {
    fun run() {
        val viewModel = activity.viewModel
        // Throws before anything is launched if the activity has no document id.
        val documentId = activity.documentId!!
        viewModel.viewModelScope.launch {
            AskQuestionLambda(viewModel, question, documentId)()
        }
    }
}
