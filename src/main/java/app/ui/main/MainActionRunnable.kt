/*
 * Runs one of several UI actions on a MainActivity, chosen by the integer actionId given at
 * construction. Ids 0, 5, 6 and 7 replace the activity with DocumentAnalysisActivityNew. Id 1
 * builds and shows a consent dialog that cannot be cancelled; its two inline links and two buttons
 * are routed through one AgreementNavigator. Id 2 removes backgrounds from the bottom navigation
 * items, ids 3 and 4 scroll the notes list to the top, and any other id dismisses the progress
 * dialog and marks the quota warning as shown. The class holds no state beyond the activity and
 * the id.
 */
package app.ui.main

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import app.consent.dialog.AgreementNavigator
import app.consent.dialog.AgreementUrlSpan
import app.consent.dialog.ConsentButtonClickListener
import app.remoteconfig.ConfigManager
import com.seltalix.app.ui.MainActivity
import com.seltalix.app.ui.document.DocumentAnalysisActivityNew
import org.koin.core.context.GlobalContext

class MainActionRunnable(
    private val activity: MainActivity,
    private val actionId: Int
) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> {
                // The start is skipped when the activity is finishing or destroyed, so a run that
                // arrives after teardown does nothing instead of launching from a dead activity.
                if (activity.isFinishing || activity.isDestroyed) return
                val intent = Intent(activity, DocumentAnalysisActivityNew::class.java)
                // NEW_TASK with CLEAR_TOP removes any activities above an existing instance of the
                // target in its task; finishing the current activity afterwards keeps Back from
                // returning to it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                activity.finish()
            }
            1 -> {
                // The navigator supplies the dialog's context and is shared by both link spans and
                // both button listeners; MainActivityCallback2 ids 4 and 5 become the agree and
                // disagree callbacks.
                val navigator = AgreementNavigator(activity)
                val onAgree = MainActivityCallback2(activity, 4)
                val onDisagree = MainActivityCallback2(activity, 5)

                // 手动构建对话框
                val context = navigator.context
                val inflater = LayoutInflater.from(context)
                // The view is inflated with a null parent because the dialog attaches it through
                // setView, and the size comes from the window attributes set below.
                val customView = inflater.inflate(R.layout.dialog_privacy_consent, null)
                
                // 设置对话框宽度为70%
                val displayMetrics = context.resources.displayMetrics
                val screenWidth = displayMetrics.widthPixels
                // For example, a 1080 px wide screen gives a 756 px dialog; toInt truncates any
                // fraction.
                val dialogWidth = (screenWidth * 0.70f).toInt()
                
                val builder = AlertDialog.Builder(context)
                builder.setView(customView)
                builder.setCancelable(false) // 不可点击外部关闭
                
                // The dialog is created before the window is adjusted and before the button
                // listeners are built, because both need the dialog instance.
                val dialog = builder.create()
                
                // 设置对话框窗口属性
                dialog.window?.apply {
                    // A transparent window background lets the custom layout's own background show
                    // in place of the default dialog frame.
                    setBackgroundDrawableResource(android.R.color.transparent)
                    val layoutParams = attributes
                    layoutParams.width = dialogWidth
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Assigning attributes back is what makes the window apply the changed width
                    // and height.
                    attributes = layoutParams
                }

                // 设置标题
                customView.findViewById<TextView>(R.id.tv_title)!!.text = "服务协议和隐私政策"

                // 设置协议内容和链接
                val contentTextView = customView.findViewById<TextView>(R.id.tv_content)!!
                // Both link titles below are found with indexOf in this text, so any rewording
                // must keep them verbatim or their spans are skipped without error.
                val fullText = "请你务必审慎阅读、充分理解\"服务及隐私政策\"各条款,包括但不限于:为了向你提供位置等服务,我们需要收集你的设备信息、操作日志等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。你可阅读《隐私协议》及《用户协议》了解详细信息。如你同意,请点击\"同意\"开始接受我们的服务。"
                
                val spannableString = SpannableString(fullText)
                
                // 从远端配置获取URL，获取失败时使用默认地址
                val privacyPolicyUrl = try {
                    // ConfigManager is resolved from the Koin global container; a thrown lookup, a
                    // null config or a null field all fall back to the same default.
                    val configManager = GlobalContext.get().get<ConfigManager>()
                    configManager.getUrlConfig()?.privacyPolicy ?: "https://app.example/api/static/payment/privacy.html"
                } catch (e: Exception) {
                    Log.e("PrivacyConsentDialog", "获取隐私政策URL失败", e)
                    "https://app.example/api/static/payment/privacy.html" // 默认值
                }

                // The second URL is looked up in its own try, so a failure here does not change
                // the privacy URL already chosen.
                val userAgreementUrl = try {
                    val configManager = GlobalContext.get().get<ConfigManager>()
                    configManager.getUrlConfig()?.userAgreement ?: "https://app.example/api/static/payment/user_agreement.html"
                } catch (e: Exception) {
                    Log.e("PrivacyConsentDialog", "获取用户协议URL失败", e)
                    "https://app.example/api/static/payment/user_agreement.html" // 默认值
                }

                // 设置《隐私协议》为链接
                val privacyStart = fullText.indexOf("《隐私协议》")
                // indexOf returns -1 when the title is absent, in which case no link or color is
                // added.
                if (privacyStart >= 0) {
                    val privacySpan = AgreementUrlSpan(navigator, privacyPolicyUrl, 0)
                    spannableString.setSpan(
                        privacySpan,
                        privacyStart,
                        privacyStart + 6, // "《隐私协议》"的长度
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The color span covers the same six characters as the link; a title starting
                    // at index 100 covers indices 100 to 105, since the end is exclusive.
                    spannableString.setSpan(
                        ForegroundColorSpan(context.getColor(android.R.color.holo_blue_dark)),
                        privacyStart,
                        privacyStart + 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // 设置《用户协议》为链接
                val agreementStart = fullText.indexOf("《用户协议》")
                if (agreementStart >= 0) {
                    val agreementSpan = AgreementUrlSpan(navigator, userAgreementUrl, 1)
                    spannableString.setSpan(
                        agreementSpan,
                        agreementStart,
                        agreementStart + 6, // "《用户协议》"的长度
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(context.getColor(android.R.color.holo_blue_dark)),
                        agreementStart,
                        agreementStart + 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                contentTextView.text = spannableString
                // Without a LinkMovementMethod the TextView does not pass taps to the clickable
                // spans in its text, so the links would show but not respond.
                contentTextView.movementMethod = LinkMovementMethod.getInstance()

                // 设置按钮点击事件
                customView.findViewById<MaterialButton>(R.id.btn_cancel)!!.setOnClickListener(
                    ConsentButtonClickListener(navigator, onDisagree, dialog, 0)
                )
                // Cancel gets the disagree callback with id 0 and confirm gets the agree callback
                // with id 1; each listener also receives the dialog.
                customView.findViewById<MaterialButton>(R.id.btn_confirm)!!.setOnClickListener(
                    ConsentButtonClickListener(navigator, onAgree, dialog, 1)
                )
                
                // The dialog is shown last, so text, links and listeners are all in place before
                // it becomes visible.
                dialog.show()
            }
            2 -> {
                val navView = activity.binding.bottomNavigation
                // The try wraps the whole loop, so an exception from any item, including inside
                // clearBackgrounds, is swallowed and the remaining items keep their backgrounds.
                try {
                    // 获取menu的容器（menu的直接父视图）
                    val menuView = navView.getChildAt(0) as? ViewGroup
                    // Child 0 of the navigation view is read as the menu container; if it is not a
                    // ViewGroup the safe cast yields null and nothing changes.
                    if (menuView != null) {
                        // 清除每个menu item容器的背景
                        for (i in 0 until menuView.childCount) {
                            val menuItemView = menuView.getChildAt(i)
                            menuItemView.setBackgroundResource(android.R.color.transparent)
                            // The transparent resource is set and then replaced by null, leaving
                            // no background before the item is passed to the activity's
                            // clearBackgrounds.
                            menuItemView.background = null
                            activity.clearBackgrounds(menuItemView)
                        }
                    }
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
            3 -> {
                val adapter = activity.binding.rvNotes.adapter
                // A missing adapter counts as zero items, so with an empty list no scroll happens
                // and scrollPending stays set.
                val itemCount = adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    activity.binding.rvNotes.scrollToPosition(0)
                    activity.scrollPending = false
                }
            }
            4 -> {
                // The same scroll-to-top and pending-flag reset as action 3.
                val adapter = activity.binding.rvNotes.adapter
                val itemCount = adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    activity.binding.rvNotes.scrollToPosition(0)
                    activity.scrollPending = false
                }
            }
            // Actions 5, 6 and 7 repeat action 0 step for step.
            5 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                val intent = Intent(activity, DocumentAnalysisActivityNew::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                activity.finish()
            }
            6 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                val intent = Intent(activity, DocumentAnalysisActivityNew::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                activity.finish()
            }
            7 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                val intent = Intent(activity, DocumentAnalysisActivityNew::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                activity.finish()
            }
            else -> {
                // The fallback for any unlisted id; this branch only raises quotaWarningShown and
                // never clears it.
                activity.dismissProgressDialog()
                if (!activity.quotaWarningShown) {
                    activity.quotaWarningShown = true
                }
            }
        }
    }
}
