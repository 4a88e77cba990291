package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.seltalix.app.R

/** Views of activity_quota_detail. */
class ActivityQuotaDetailBinding private constructor(val root: View) {
    val toolbar: MaterialToolbar = root.findViewById<MaterialToolbar>(R.id.toolbar)!!
    val rvQuotaLogs: RecyclerView = root.findViewById<RecyclerView>(R.id.rv_quota_logs)!!
    val pbLoading: ProgressBar = root.findViewById<ProgressBar>(R.id.pb_loading)!!
    val tvNoMore: TextView = root.findViewById<TextView>(R.id.tv_no_more)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_quota_detail, parent, attachToParent))

        fun bind(view: View) = ActivityQuotaDetailBinding(view)
    }
}
