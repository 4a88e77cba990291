/*
 * Asks one of the session's example questions, chosen by the fixed index.
 */
package app.document.async

import android.view.View
import com.seltalix.app.data.model.QaSessionInitResponse
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity

/** 示例问题按钮(index=0/1/其他 → askQuestion(session.questionExamples[0/1/2]))。 */
class QuestionExampleClickListener(
    private val activity: DocumentAnalysisReportActivity,
    private val sessionData: QaSessionInitResponse,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // questionExamples must be non-null and hold at least index+1 entries. Any index other
        // than 0 or 1, for example 5, reads entry 2, so the list needs at least three entries.
        if (index == 0) activity.askQuestion(sessionData.questionExamples!![0])
        else if (index == 1) activity.askQuestion(sessionData.questionExamples!![1])
        else activity.askQuestion(sessionData.questionExamples!![2])
    }
}
