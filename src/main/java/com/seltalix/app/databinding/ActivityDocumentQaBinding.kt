package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R

/** View binding of layout/activity_document_qa.xml (written by hand: no AGP here). */
class ActivityDocumentQaBinding private constructor(val root: LinearLayout) {
    val btnBack: TextView = root.findViewById(R.id.btn_back)!!
    val tvQaError: TextView = root.findViewById(R.id.tv_qa_error)!!
    val rvQaMessages: RecyclerView = root.findViewById(R.id.rv_qa_messages)!!
    val progressQa: ProgressBar = root.findViewById(R.id.progress_qa)!!
    val btnSuggestion1: Button = root.findViewById(R.id.btn_suggestion_1)!!
    val btnSuggestion2: Button = root.findViewById(R.id.btn_suggestion_2)!!
    val btnSuggestion3: Button = root.findViewById(R.id.btn_suggestion_3)!!
    val btnSuggestion4: Button = root.findViewById(R.id.btn_suggestion_4)!!
    val inputQuestion: EditText = root.findViewById(R.id.input_question)!!
    val btnSend: MaterialButton = root.findViewById(R.id.btn_send)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDocumentQaBinding =
            bind(inflater.inflate(R.layout.activity_document_qa, null, false))

        @JvmStatic
        fun bind(view: View): ActivityDocumentQaBinding = ActivityDocumentQaBinding(view as LinearLayout)
    }
}
