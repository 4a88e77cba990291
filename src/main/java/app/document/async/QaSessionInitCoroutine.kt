/*
 * Loads the Q&A history for the activity's current document through its view model when start() is
 * called.
 */
package app.document.async

import com.seltalix.app.ui.document.DocumentQaActivity

/**
 * 问答会话初始化:按当前文档 id 加载问答历史。
 */
class QaSessionInitCoroutine(private val activity: DocumentQaActivity) {
    fun start() {
        val viewModel = activity.viewModel
        // documentId must be set before start() runs; otherwise !! throws.
        val id = activity.documentId!!
        viewModel.loadQaHistory(id)
    }
}
