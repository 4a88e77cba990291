package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R

/** View binding of layout/activity_document_analysis_progress.xml (written by hand: no AGP here). */
class ActivityDocumentAnalysisProgressBinding private constructor(val root: LinearLayout) {
    val ivBack: ImageView = root.findViewById(R.id.iv_back)!!
    val ivDocumentIcon: ImageView = root.findViewById(R.id.iv_document_icon)!!
    val tvAnalysisType: TextView = root.findViewById(R.id.tv_analysis_type)!!
    val analysisSteps: LinearLayout = root.findViewById(R.id.analysis_steps)!!
    val tvStep1Description: TextView = root.findViewById(R.id.tv_step1_description)!!
    val tvStep2Description: TextView = root.findViewById(R.id.tv_step2_description)!!
    val tvAnalysisHint: TextView = root.findViewById(R.id.tv_analysis_hint)!!
    val progressSpinner: ProgressBar = root.findViewById(R.id.progress_spinner)!!
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
    val tvProgressPercentage: TextView = root.findViewById(R.id.tv_progress_percentage)!!
    val tvProgressMessage: TextView = root.findViewById(R.id.tv_progress_message)!!
    val tvEstimatedTime: TextView = root.findViewById(R.id.tv_estimated_time)!!
    val btnRetryProgress: MaterialButton = root.findViewById(R.id.btn_retry_progress)!!
    val btnRetry: MaterialButton = root.findViewById(R.id.btn_retry)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDocumentAnalysisProgressBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityDocumentAnalysisProgressBinding =
            bind(inflater.inflate(R.layout.activity_document_analysis_progress, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): ActivityDocumentAnalysisProgressBinding = ActivityDocumentAnalysisProgressBinding(view as LinearLayout)
    }
}
