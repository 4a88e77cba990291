/*
 * Handles the quick-login SDK's callback for a login attempt made without accepting the privacy
 * terms. Both modes save the SDK's login button on the host activity for later use. Mode 0 casts
 * the host to LoginActivity and returns false. Every other mode casts it to OauthActivity, builds
 * and shows its own agreement dialog with clickable policy links, then returns true. If the host
 * is not the activity type the mode expects, the cast throws.
 */
package app.login

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ui.main.MultiClickListener
import app.ui.main.DialogDismissListener
import app.ui.widget.AppUtils
import com.google.android.material.button.MaterialButton
import com.netease.nis.quicklogin.listener.LoginListener
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.auth.OauthActivity

/**
 * Quick-login page listener for privacy disagreement.
 * Mode 0 ([LoginActivity]): stores the login button and returns false.
 * Other modes ([OauthActivity]): stores the login button and shows the agreement prompt dialog.
 */
class PrivacyDisagreeListener(
    private val host: AppCompatActivity,
    private val mode: Int,
) : LoginListener {

    /**
     * The mode alone picks the behaviour: 0 only saves the button and returns false, and any other
     * value saves the button and shows the dialog.
     */
    override fun onDisagreePrivacy(view: TextView, button: Button): Boolean {
        return when (mode) {
            0 -> {
                (host as LoginActivity).loginButton = button
                false
            }
            else -> {
                // Here the login button is saved on OauthActivity, not LoginActivity, for code
                // outside this listener to use later.
                val activity = host as OauthActivity
                activity.loginButton = button
                // 创建自定义布局
                val dialogView = LayoutInflater.from(activity).inflate(com.seltalix.app.R.layout.dialog_agreement_prompt, null)

                // 设置最小宽度（屏幕宽度 * 0.85）
                val displayMetrics = activity.resources.displayMetrics
                // Worked example: a screen 1080 px wide gives 1080 × 0.85 = 918 px, which is
                // truncated to an Int.
                val minWidthPx = (displayMetrics.widthPixels * 0.85f).toInt()
                dialogView.minimumWidth = minWidthPx

                // 设置布局参数，宽度为最小宽度，高度自适应内容
                val layoutParams = dialogView.layoutParams
                // A view inflated without a parent normally has no LayoutParams, so this branch
                // creates them. The else branch only changes the width.
                if (layoutParams == null) {
                    AppUtils.setLayoutSize(minWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT, dialogView)
                } else {
                    layoutParams.width = minWidthPx
                    dialogView.layoutParams = layoutParams
                }

                // 创建 Dialog
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setView(dialogView)
                dialogBuilder.setCancelable(true)
                // The dialog can be cancelled by back or outside tap, and closing it that way runs
                // neither button listener.
                val dialog = dialogBuilder.create()

                // 设置 Dialog 窗口背景为透明
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                // The !! throws NullPointerException if the inflated layout has no view with this
                // id.
                val tvContent = dialogView.findViewById<TextView>(com.seltalix.app.R.id.tv_content)!!
                val originalText = "我已阅读并同意《隐私政策》和《用户协议》"
                val spannableString = SpannableString(originalText)

                // 处理《隐私政策》
                val privacyPolicyStart = originalText.indexOf("《隐私政策》", 0)
                // indexOf gives the first match. The lead-in text is 7 characters, so the privacy
                // link covers [7, 13); after the connecting character at index 13, the agreement
                // link covers [14, 20).
                spannableString.setSpan(
                    AgreementSpan2(activity, 0),
                    privacyPolicyStart,
                    privacyPolicyStart + "《隐私政策》".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // 处理《用户协议》
                val userAgreementStart = originalText.indexOf("《用户协议》", 0)
                spannableString.setSpan(
                    AgreementSpan2(activity, 1),
                    userAgreementStart,
                    userAgreementStart + "《用户协议》".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                tvContent.text = spannableString
                // LinkMovementMethod passes taps on the text to the AgreementSpan2 spans. Without
                // it the links would not respond.
                tvContent.movementMethod = LinkMovementMethod.getInstance()

                // 设置取消按钮点击事件
                val btnCancel = dialogView.findViewById<MaterialButton>(com.seltalix.app.R.id.btn_cancel)!!
                // Cancel uses DialogDismissListener with mode 1. Confirm, below, uses
                // MultiClickListener with mode 8, and each is given this dialog.
                btnCancel.setOnClickListener(DialogDismissListener(dialog, 1))

                // 设置同意并登录按钮点击事件
                val btnConfirm = dialogView.findViewById<MaterialButton>(com.seltalix.app.R.id.btn_continue)!!
                btnConfirm.setOnClickListener(MultiClickListener(activity, dialog, 8))

                // The window size is set after show(), so the sizing done while the dialog is
                // shown cannot replace the 85% width.
                dialog.show()

                // 设置 Dialog 窗口大小以确保最小宽度生效
                dialog.window?.setLayout(
                    minWidthPx,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Returns true only on the path where this listener has shown its own prompt
                // dialog.
                true
            }
        }
    }
}
