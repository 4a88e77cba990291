/*
 * Maps a kind code to either closing the Q&A screen or asking one of four fixed preset questions.
 */
package app.document.async

import android.view.View
import com.seltalix.app.ui.document.DocumentQaActivity

class QaSuggestionClickListener(val activity: DocumentQaActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kind 0 closes the screen, kinds 1 to 3 ask their own question, and every other value
        // asks the last one.
        when (kind) {
            0 -> activity.finish()
            1 -> activity.askQuestion("这个文档的主要内容是什么？")
            2 -> activity.askQuestion("文档中有哪些风险点？")
            3 -> activity.askQuestion("如何改进这个文档？")
            else -> activity.askQuestion("文档的合规性如何？")
        }
    }
}
