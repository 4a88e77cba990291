package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.seltalix.app.R

/**
 * View binding of layout/activity_payment. PaymentActivity uses the shrunk member names:
 * a() = root, d = price, f = product title, g = toolbar, h = the payment WebView.
 */
class ActivityPaymentBinding private constructor(val root: LinearLayout) {
    @JvmField val d: TextView = root.findViewById(R.id.tv_payment_price)!!
    @JvmField val f: TextView = root.findViewById(R.id.tv_payment_title)!!
    @JvmField val g: MaterialToolbar = root.findViewById(R.id.toolbar)!!
    @JvmField val h: WebView = root.findViewById(R.id.payment_webview)!!

    fun a(): LinearLayout = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPaymentBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPaymentBinding =
            bind(inflater.inflate(R.layout.activity_payment, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): ActivityPaymentBinding = ActivityPaymentBinding(view as LinearLayout)
    }
}
