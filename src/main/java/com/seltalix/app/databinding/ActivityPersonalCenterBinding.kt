package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.seltalix.app.R

/** Views of activity_personal_center. */
class ActivityPersonalCenterBinding private constructor(val root: View) {
    val bottomNavigation: BottomNavigationView = root.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_personal_center, parent, attachToParent))

        fun bind(view: View) = ActivityPersonalCenterBinding(view)
    }
}
