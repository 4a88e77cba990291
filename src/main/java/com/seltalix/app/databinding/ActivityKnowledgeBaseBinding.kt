package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.seltalix.app.R

/** Binding of layout activity_knowledge_base (written by hand: this build has no binding generator). */
class ActivityKnowledgeBaseBinding private constructor(val root: View) {
    val knowledgeFragmentContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.knowledge_fragment_container)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_knowledge_base, parent, attachToParent))

        fun bind(view: View) = ActivityKnowledgeBaseBinding(view)
    }
}
