/*
 * Handles clicks on the pay-per-use panel, and type chooses the action. Count clicks write the new
 * count into the quantity field and call updateTotals, and payment-method clicks call
 * updatePaymentCheckboxes. A purchase needs canBuy to be set and busy to be clear. It marks the
 * fragment busy and checks the count and total. It then either calls purchase or shows an
 * agreement dialog whose continue button runs AgreeCheckAction with the total.
 */
package app.payment

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.remoteconfig.ConfigManager
import app.ui.main.DialogDismissListener
import app.ui.widget.AppUtils
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R

/**
 * Click listener for the pay-per-use panel.
 * Handles decrease, increase, purchase, and payment method selection clicks.
 */
class PayOptionClickListener(val owner: MembershipPayPerUseFragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // Decrease
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                var c = owner.documentCount
                // The count stops at 0, so a click at 0 changes nothing and does not refresh the
                // totals.
                if (c > 0) { c--; owner.documentCount = c; (owner.binding!!.etDocQuantity as EditText).setText(c.toString()); owner.updateTotals() }
            }
            1 -> {
                // Increase
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                owner.documentCount = owner.documentCount + 1; (owner.binding!!.etDocQuantity as EditText).setText(owner.documentCount.toString()); owner.updateTotals()
            }
            2 -> {
                // Purchase
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                if (!owner.canBuy || owner.busy) { Toast.makeText(owner.requireContext(), "正在加载价格，请稍候", 0).show(); return }
                // busy is set before validation so that a second tap is rejected. Each early
                // return clears it again, but the direct purchase path leaves it set.
                owner.setBusy(true)
                val count = owner.documentCount
                if (count == 0) { Toast.makeText(owner.requireContext(), "您还未选择购买数量", 0).show(); owner.setBusy(false); return }
                // With a unit price of 2.5 and 3 documents the total is 7.5; a unit price of zero
                // or less is caught by the next check.
                val total = owner.unitPrice * count
                if (total <= 0) { Toast.makeText(owner.requireContext(), "请至少选择一种商品", 0).show(); owner.setBusy(false); return }
                // Without agreement, busy is cleared and the purchase waits for the dialog's
                // continue button, which runs AgreeCheckAction with this total.
                if (!(owner.binding!!.agreeCheckBox as CheckBox).isChecked) {
                    owner.setBusy(false)
                    val agreeAction = AgreeCheckAction(owner, total)
                    val dv = LayoutInflater.from(owner.requireContext()).inflate(R.layout.dialog_agreement_prompt, null)
                    // The dialog is 85% of the screen width, for example 918 px on a display 1080
                    // px wide.
                    val dw = (owner.resources.displayMetrics.widthPixels * 0.85f).toInt(); dv.minimumWidth = dw
                    val llp = dv.layoutParams
                    if (llp == null) { AppUtils.setLayoutSize(dw, -2, dv) } else { llp.width = dw; dv.layoutParams = llp }
                    val b = androidx.appcompat.app.AlertDialog.Builder(owner.requireContext()); b.setView(dv); b.setCancelable(false)
                    val d = b.create(); d.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    val tt = dv.findViewById<TextView>(R.id.tv_title)!!; val tc = dv.findViewById<TextView>(R.id.tv_content)!!
                    val bc = dv.findViewById<MaterialButton>(R.id.btn_cancel)!!; val bo = dv.findViewById<MaterialButton>(R.id.btn_continue)!!
                    tt.text = "支付协议"
                    val ct = "请您阅读并同意《支付协议》后再进行支付。点击继续即表示您已阅读并同意上述协议。"
                    val ss = SpannableString(ct)
                    val pu = owner.configManager.getUrlConfig()?.paymentAgreement
                    // The span covers the six characters of the bracketed agreement title, so only
                    // that text is clickable; if the title is not found, no span is added.
                    val li = ct.indexOf("《支付协议》"); if (li >= 0) { ss.setSpan(AgreementLinkSpan(0, owner, pu), li, li + 6, 33) }
                    tc.text = ss; tc.movementMethod = LinkMovementMethod.getInstance()
                    bc.setOnClickListener(DialogDismissListener(d, 7)); bo.setOnClickListener(DialogButtonListener(d, agreeAction, 0))
                    // The window width is set again after show so that the dialog window, and not
                    // only its content view, uses the computed width.
                    d.show(); d.window?.setLayout(dw, -2)
                } else { owner.purchase(total) }
            }
            3 -> {
                // Alipay
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                owner.paymentMethod = PaymentMethod.ALIPAY; owner.updatePaymentCheckboxes()
            }
            else -> {
                // WeChat
                val action = MembershipPayPerUseFragment.INITIAL_VALUE
                owner.paymentMethod = PaymentMethod.WECHAT; owner.updatePaymentCheckboxes()
            }
        }
    }
}
