package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.seltalix.app.R

/** View binding of layout/activity_document_analysis_report.xml (written by hand: no AGP here). */
class ActivityDocumentAnalysisReportBinding private constructor(val root: LinearLayout) {
    val rootLayout: LinearLayout = root
    val layoutToolbar: LinearLayout = root.findViewById(R.id.layout_toolbar)!!
    val btnBack: TextView = root.findViewById(R.id.btn_back)!!
    val tvDocTitle: TextView = root.findViewById(R.id.tv_doc_title)!!
    val reportModeTabs: TabLayout = root.findViewById(R.id.report_mode_tabs)!!
    val mainScrollView: FrameLayout = root.findViewById(R.id.main_scroll_view)!!
    val nestedReportScroll: NestedScrollView = root.findViewById(R.id.nested_report_scroll)!!
    val resultLayout: LinearLayout = root.findViewById(R.id.result_layout)!!
    val loadingLayout: LinearLayout = root.findViewById(R.id.loading_layout)!!
    val chatTodoSuggestionCard: CardView = root.findViewById(R.id.chat_todo_suggestion_card)!!
    val messagesList: RecyclerView = root.findViewById(R.id.messages_list)!!
    val bottomNavigationContainer: HorizontalScrollView = root.findViewById(R.id.bottom_navigation_container)!!
    val questionExamples: LinearLayout = root.findViewById(R.id.question_examples)!!
    val chatInputContainer: LinearLayout = root.findViewById(R.id.chat_input_container)!!
    val questionInput: TextInputEditText = root.findViewById(R.id.question_input)!!
    val sendButton: ImageButton = root.findViewById(R.id.send_button)!!
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
    val aiUnavailableCard: CardView = root.findViewById(R.id.ai_unavailable_card)!!
    val forceRetryButton: Button = root.findViewById(R.id.force_retry_button)!!
    val topButton: TextView = root.findViewById(R.id.top_button)!!
    val actionLayout: LinearLayout = root.findViewById(R.id.action_layout)!!
    val btnAskAi: Button = root.findViewById(R.id.btn_ask_ai)!!
    val btnDownload: Button = root.findViewById(R.id.btn_download)!!
    val btnShare: Button = root.findViewById(R.id.btn_share)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDocumentAnalysisReportBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityDocumentAnalysisReportBinding =
            bind(inflater.inflate(R.layout.activity_document_analysis_report, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): ActivityDocumentAnalysisReportBinding = ActivityDocumentAnalysisReportBinding(view as LinearLayout)
    }
}
