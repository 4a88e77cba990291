package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.seltalix.app.R

/** Views of activity_report. */
class ActivityReportBinding private constructor(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
    val btnProblemType1: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_problem_type_1)!!
    val btnProblemType2: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_problem_type_2)!!
    val btnProblemType3: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_problem_type_3)!!
    val btnProblemType4: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_problem_type_4)!!
    val btnProblemType5: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_problem_type_5)!!
    val etDescription: TextInputEditText = root.findViewById<TextInputEditText>(R.id.et_description)!!
    val etContact: TextInputEditText = root.findViewById<TextInputEditText>(R.id.et_contact)!!
    val tvCharCount: TextView = root.findViewById<TextView>(R.id.tv_char_count)!!
    val btnSubmit: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_submit)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_report, parent, attachToParent))

        fun bind(view: View) = ActivityReportBinding(view)
    }
}
