package app.document.async

import android.content.Context
import com.seltalix.app.data.model.QaMessage

/** The chat of DocumentQaActivity: its messages, kept for one document (saved under "qa_" + [documentId]). */
class QaManager(val context: Context, val documentId: String) {
    val messages: MutableList<QaMessage> = mutableListOf()

    fun addMessage(role: String, content: String) {
        messages.add(QaMessage(role, content, System.currentTimeMillis()))
    }
}
