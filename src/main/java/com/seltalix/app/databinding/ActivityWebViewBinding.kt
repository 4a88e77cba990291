package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.android.material.appbar.MaterialToolbar
import com.seltalix.app.R

/** View binding of layout/activity_web_view (WebViewActivity: agreements and other pages). */
class ActivityWebViewBinding private constructor(val root: LinearLayout) {
    val toolbar: MaterialToolbar = root.findViewById(R.id.toolbar)!!
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
    val webView: WebView = root.findViewById(R.id.web_view)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWebViewBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityWebViewBinding =
            bind(inflater.inflate(R.layout.activity_web_view, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): ActivityWebViewBinding = ActivityWebViewBinding(view as LinearLayout)
    }
}
