/*
 * Decides whether a purchase needs a confirmation prompt first. It asks the fragment for the
 * user's membership status. When the first element of the returned pair is true, it shows a dialog
 * on the main thread that names the current level, and payment only starts from the dialog's
 * confirm button. Otherwise it calls startPurchase directly. The confirm button wraps a
 * PayRunnable built from the same product id, name and price given to the constructor, so both
 * paths pay for the same product. Only the dialog branch switches to Dispatchers.Main.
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

class EligibilityCheckLambda(private val fragment: MembershipSubscriptionFragment, private val productId: String, private val productName: String, private val price: Double) {

    suspend fun invoke() {
        // A null status takes the else branch, so the purchase then starts with no prompt.
        val eligibility = fragment.checkMembershipStatus()
        if (eligibility != null && eligibility.first) {
            // Inflating views and showing the dialog must happen on the main thread, so only this
            // branch switches dispatcher.
            withContext(Dispatchers.Main) {
                // 重置支付状态
                fragment.setPaying(false)
                // The second element of the pair is put into the prompt text as the current level.
                val currentLevel = eligibility.second
                // 构造支付执行函数
                val onConfirm = PayRunnable(fragment, productId, productName, price, 1)

                // 加载弹窗视图
                val dialogView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.dialog_member_prompt, null)

                // 计算弹窗宽度：屏幕宽度 * 0.85
                val screenWidth = fragment.resources.displayMetrics.widthPixels
                // Example: a 1080 px wide screen gives (1080 × 0.85).toInt() = 918 px.
                val dialogWidth = (screenWidth * 0.85f).toInt()
                dialogView.minimumWidth = dialogWidth

                // 调整布局宽度
                val layoutParams = dialogView.layoutParams
                // A view inflated with a null parent normally has no layout params, so the
                // AppUtils branch usually supplies them.
                if (layoutParams == null) {
                    AppUtils.setLayoutSize(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, dialogView)
                } else {
                    layoutParams.width = dialogWidth
                    dialogView.layoutParams = layoutParams
                }

                // 创建弹窗（完全透明背景）
                val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                    .setView(dialogView)
                    .setCancelable(true)

                val dialog = dialogBuilder.create()
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                // 初始化内容
                val tvContent = dialogView.findViewById<TextView>(R.id.tv_content)!!
                tvContent.text = "你当前已是${currentLevel}会员，此次购买后配额进行叠加计算"

                val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.btn_confirm)!!
                // The listener gets both the dialog and the PayRunnable, so confirming is the only
                // way this branch reaches payment.
                btnConfirm.setOnClickListener(DialogButtonListener(dialog, onConfirm, 2))

                dialog.show()

                // 设置最终弹窗大小
                dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else {
            // This runs on the caller's dispatcher, not on Main.
            fragment.startPurchase(productId, productName, price)
        }
    }
}
