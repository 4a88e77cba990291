package com.seltalix.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R

/** View binding of layout/fragment_membership_pay_per_use (MembershipPayPerUseFragment). */
class FragmentMembershipPayPerUseBinding private constructor(val root: View) {
    val tvDocPurchaseUnit: TextView = root.findViewById(R.id.tv_doc_purchase_unit)!!
    val tvDocUnitPrice: TextView = root.findViewById(R.id.tv_doc_unit_price)!!
    val btnDocMinus: MaterialButton = root.findViewById(R.id.btn_doc_minus)!!
    val etDocQuantity: EditText = root.findViewById(R.id.et_doc_quantity)!!
    val btnDocPlus: MaterialButton = root.findViewById(R.id.btn_doc_plus)!!
    val tvDocTotal: TextView = root.findViewById(R.id.tv_doc_total)!!
    val layoutPaymentAlipay: LinearLayout = root.findViewById(R.id.layout_payment_alipay)!!
    val ivPaymentAlipayCheck: ImageView = root.findViewById(R.id.iv_payment_alipay_check)!!
    val layoutPaymentWechat: LinearLayout = root.findViewById(R.id.layout_payment_wechat)!!
    val ivPaymentWechatCheck: ImageView = root.findViewById(R.id.iv_payment_wechat_check)!!
    val agreeCheckBox: CheckBox = root.findViewById(R.id.cb_pay_per_use_agreement)!!
    val tvGrandTotal: TextView = root.findViewById(R.id.tv_grand_total)!!
    val btnPayPerUseBuy: MaterialButton = root.findViewById(R.id.btn_pay_per_use_buy)!!
    val pbOpenPaymentPayPerUse: ProgressBar = root.findViewById(R.id.pb_open_payment_pay_per_use)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMembershipPayPerUseBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMembershipPayPerUseBinding =
            bind(inflater.inflate(R.layout.fragment_membership_pay_per_use, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FragmentMembershipPayPerUseBinding = FragmentMembershipPayPerUseBinding(view)
    }
}
