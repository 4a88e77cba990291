/*
 * Decides whether a membership notice must appear before paying for an order. This suspend
 * extension on MembershipPayPerUseFragment first asks for the membership status. For a member, it
 * switches to the main thread, clears the busy state and shows a dialog whose confirm button
 * passes a PayRunnable for the same order to DialogButtonListener. Anyone else, including a null
 * status, goes straight to openPaymentPage.
 */
package app.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.widget.AppUtils
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    private suspend fun MembershipPayPerUseFragment.memberCheckAction(
        productId: String,
        orderId: String,
        amount: Double
    ) {
        val membershipInfo = checkMembershipStatus()
        // The pair's first value flags membership, and its second value is the type shown in the
        // dialog text.
        if (membershipInfo != null && membershipInfo.first) {
            // 用户是会员，显示提示
            withContext(Dispatchers.Main) {
                setBusy(false)
                
                val membershipType = membershipInfo.second
                
                val payRunnable = PayRunnable(this@memberCheckAction, orderId, productId, amount, 0)
                
                // Inflate dialog layout
                val inflater = LayoutInflater.from(requireContext())
                val dialogView = inflater.inflate(R.layout.dialog_member_prompt, null)
                
                // Set dialog width (85% of screen width)
                val dialogWidth = (resources.displayMetrics.widthPixels * 0.85f).toInt()
                dialogView.minimumWidth = dialogWidth
                val layoutParams = dialogView.layoutParams
                // A view inflated with a null parent has no layout params yet, so AppUtils creates
                // them instead of changing existing ones.
                if (layoutParams == null) {
                    AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, dialogView)
                } else {
                    layoutParams.width = dialogWidth
                    dialogView.layoutParams = layoutParams
                }
                
                // Create dialog
                val dialog = AlertDialog.Builder(requireContext())
                    .setView(dialogView)
                    .setCancelable(true)
                    .create()
                
                // Set dialog background transparent
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                
                // Find views
                val tvContent = dialogView.findViewById<TextView>(R.id.tv_content)!!
                val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btn_confirm)!!
                
                // Set content
                tvContent.text = "你当前已是${membershipType}会员，此次购买后配额进行叠加计算"
                
                // Confirm button runs the payment and dismisses the dialog
                btnConfirm.setOnClickListener(DialogButtonListener(dialog, payRunnable, 1))
                
                // Show dialog
                dialog.show()
                // Setting the size after show() applies the computed width to the dialog window
                // itself, not only to its content view.
                dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else {
            // 用户不是会员，直接创建订单（不显示提示）
            openPaymentPage(orderId, amount)
        }
    }
