package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.seltalix.app.R

/** View binding of res/layout/activity_document_analysis_new.xml (the home screen). */
class ActivityDocumentAnalysisNewBinding private constructor(val root: LinearLayout) {
    val layoutHome: LinearLayout = root.findViewById(R.id.layout_home)!!
    val tvQuotaText: TextView = root.findViewById(R.id.tv_quota_text)!!
    val layoutHistory: LinearLayout = root.findViewById(R.id.layout_history)!!
    val badgeText: TextView = root.findViewById(R.id.badge_text)!!
    val scrollHome: FrameLayout = root.findViewById(R.id.scroll_home)!!
    val scrollView: ScrollView = root.findViewById(R.id.scroll_view)!!
    val cardUpload: MaterialCardView = root.findViewById(R.id.card_upload)!!
    val btnBrowseFiles: MaterialButton = root.findViewById(R.id.btn_browse_files)!!
    val btnLink: MaterialButton = root.findViewById(R.id.btn_link)!!
    val btnScenarios: MaterialButton = root.findViewById(R.id.btn_scenarios)!!
    val scrollTarget: TextView = root.findViewById(R.id.scroll_target)!!
    val scenarioGroup: ChipGroup = root.findViewById(R.id.scenario_group)!!
    val fragmentContainer: FrameLayout = root.findViewById(R.id.fragment_container)!!
    val bottomNavigation: BottomNavigationView = root.findViewById(R.id.bottom_navigation)!!

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityDocumentAnalysisNewBinding {
            val view = inflater.inflate(R.layout.activity_document_analysis_new, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityDocumentAnalysisNewBinding = ActivityDocumentAnalysisNewBinding(view as LinearLayout)
    }
}
