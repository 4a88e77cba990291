package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.seltalix.app.R

/** Views of activity_feedback. */
class ActivityFeedbackBinding private constructor(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
    val etFeedback: TextInputEditText = root.findViewById<TextInputEditText>(R.id.et_feedback)!!
    val tvCharCount: TextView = root.findViewById<TextView>(R.id.tv_char_count)!!
    val btnSubmit: MaterialButton = root.findViewById<MaterialButton>(R.id.btn_submit)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_feedback, parent, attachToParent))

        fun bind(view: View) = ActivityFeedbackBinding(view)
    }
}
