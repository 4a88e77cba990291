package app.document.async

import com.seltalix.app.ui.document.DocumentAnalysisActivityNew

/** Hands a message to the activity's message handler or shows it as a short Toast. */
class MessageHandlerLambda(private val activity: DocumentAnalysisActivityNew, private val kind: Int) : (String) -> Unit {
    override fun invoke(msg: String) {
        // Kind 0 goes through showMessage, and every other kind falls back to a short Toast.
        when (kind) {
            0 -> DocumentAnalysisActivityNew.showMessage(activity, msg)
            else -> android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
