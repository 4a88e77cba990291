/*
 * Dispatches clicks on the personal-center screen by an integer action code fixed at construction;
 * each code starts an activity, calls a fragment method, or builds a confirmation dialog. Codes 0,
 * 1, 2, 5, 6, 9 and 12 first report an event through fragment.quotaService.track with the current
 * user id. The account-deletion (4) and logout (5) codes share one dialog layout and hand their
 * confirm button to NetworkCheckClickListener, which does the actual deletion or logout. Every
 * branch reads the fragment's context, services or config manager, and requireContext throws when
 * the fragment is not attached, so onClick must run while it is.
 */
package app.ui.profile

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.seltalix.app.R
import com.seltalix.app.ui.about.AboutActivity
import com.seltalix.app.ui.auth.LoginActivity
import com.seltalix.app.ui.feedback.FeedbackActivity
import com.seltalix.app.ui.knowledge.FolderManagementActivity
import com.seltalix.app.ui.knowledge.KnowledgeBaseActivity
import com.seltalix.app.ui.membership.MembershipActivity
import com.seltalix.app.ui.privacy.PrivacySettingsActivity
import com.seltalix.app.ui.quota.QuotaDetailActivity
import com.seltalix.app.ui.report.ReportActivity
import com.seltalix.app.ui.sync.SyncSettingsActivity

import app.todo.group.NoOpAction
import app.ui.main.DialogDismissListener

/**
 * One instance is bound to one view; action selects the branch, and any value outside 0 to 14
 * falls through to the login screen.
 */
class PersonalClickListener(
    val fragment: PersonalCenterFragment,
    val action: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        when (action) {
            0 -> {
                // Tracking runs before navigation, so the event is recorded even if starting the
                // activity fails.
                fragment.quotaService.track(
                    "点击我的-配额明细",
                    "PersonalCenterFragment",
                    userId = fragment.loginState.userId()
                )
                fragment.startActivity(
                    Intent(fragment.requireContext(), QuotaDetailActivity::class.java)
                )
            }
            1 -> {
                fragment.quotaService.track(
                    "点击我的-历史记录",
                    "PersonalCenterFragment",
                    userId = fragment.loginState.userId()
                )
                val intent = Intent(fragment.requireContext(), KnowledgeBaseActivity::class.java)
                // The extra key and value must match what KnowledgeBaseActivity reads; nothing
                // here checks that.
                intent.putExtra("extra_default_filter", "DOCUMENT_ANALYSIS")
                fragment.startActivity(intent)
            }
            2 -> {
                fragment.quotaService.track(
                    "点击我的-数据同步",
                    "PersonalCenterFragment",
                    userId = fragment.loginState.userId()
                )
                fragment.startActivity(Intent(fragment.requireContext(), SyncSettingsActivity::class.java))
            }
            3 -> {
                fragment.startActivity(Intent(fragment.requireContext(), AboutActivity::class.java))
            }
            // Account deletion records no tracking event; this branch only shows the confirmation
            // dialog, and the deletion starts from its confirm button.
            4 -> {
                val deleteDialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_agreement_prompt, null)

                val deleteScreenWidth = fragment.resources.displayMetrics.widthPixels
                // Width is 85% of the screen width in pixels, truncated: a 1080 px wide screen
                // gives (1080 * 0.85).toInt() = 918 px.
                val deleteDialogWidth = (deleteScreenWidth * 0.85f).toInt()
                deleteDialogView.minimumWidth = deleteDialogWidth
                // Inflated with a null parent, the view normally has no layoutParams, so the run
                // branch usually creates fresh ones at the dialog width and wrap-content height.
                deleteDialogView.layoutParams?.let { lp ->
                    lp.width = deleteDialogWidth
                    deleteDialogView.layoutParams = lp
                } ?: run {
                    deleteDialogView.layoutParams = ViewGroup.LayoutParams(deleteDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                val deleteDialogBuilder = AlertDialog.Builder(fragment.requireContext())
                deleteDialogBuilder.setView(deleteDialogView)
                deleteDialogBuilder.setCancelable(true)
                val deleteDlg = deleteDialogBuilder.create()
                // A transparent window background lets the layout's own background show, and the
                // dim amount darkens what lies behind at half strength.
                deleteDlg.window?.setBackgroundDrawableResource(android.R.color.transparent)
                deleteDlg.window?.setDimAmount(0.5f)
                deleteDlg.show()
                // setLayout runs after show(), so the dialog window itself, not only the content
                // view, gets the same width.
                deleteDlg.window?.setLayout(deleteDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

                // These ids must exist in dialog_agreement_prompt; if one is missing, findViewById
                // gives null and the text assignments below throw.
                val tvDeleteTitle = deleteDialogView.findViewById<TextView>(R.id.tv_title)
                val tvDeleteContent = deleteDialogView.findViewById<TextView>(R.id.tv_content)
                val btnDeleteCancel = deleteDialogView.findViewById<MaterialButton>(R.id.btn_cancel)
                val btnDeleteConfirm = deleteDialogView.findViewById<MaterialButton>(R.id.btn_continue)

                tvDeleteTitle.text = "注销账号"
                tvDeleteContent.text = "确定要注销账号吗？\n\n注销后：\n• 您的笔记等数据将被删除\n• 账号将无法登录\n• 此操作不可恢复"
                btnDeleteCancel.text = "取消"
                btnDeleteConfirm.text = "确认"
                // Only the deletion dialog recolors its confirm text; the logout dialog keeps the
                // layout's color.
                btnDeleteConfirm.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.white))
                btnDeleteCancel.setOnClickListener(DialogDismissListener(deleteDlg, 10))
                // Mode 1 is NetworkCheckClickListener's deletion branch, which dismisses this
                // dialog, calls deleteAccount and then logs out.
                btnDeleteConfirm.setOnClickListener(NetworkCheckClickListener(deleteDlg, fragment, 1))
            }
            // Logout tracks its event when the dialog opens, not on confirm, so a cancelled logout
            // is still counted.
            5 -> {
                fragment.quotaService.track(
                    "点击我的-退出登录",
                    "PersonalCenterFragment",
                    userId = fragment.loginState.userId()
                )
                // Same layout and sizing steps as the deletion dialog; a change to one has to be
                // repeated in the other to keep them alike.
                val logoutDialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_agreement_prompt, null)

                val logoutScreenWidth = fragment.resources.displayMetrics.widthPixels
                val logoutDialogWidth = (logoutScreenWidth * 0.85f).toInt()
                logoutDialogView.minimumWidth = logoutDialogWidth
                logoutDialogView.layoutParams?.let { lp ->
                    lp.width = logoutDialogWidth
                    logoutDialogView.layoutParams = lp
                } ?: run {
                    logoutDialogView.layoutParams = ViewGroup.LayoutParams(logoutDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                val logoutDialogBuilder = AlertDialog.Builder(fragment.requireContext())
                logoutDialogBuilder.setView(logoutDialogView)
                logoutDialogBuilder.setCancelable(true)
                val logoutDlg = logoutDialogBuilder.create()
                logoutDlg.window?.setBackgroundDrawableResource(android.R.color.transparent)
                logoutDlg.window?.setDimAmount(0.5f)
                logoutDlg.show()
                logoutDlg.window?.setLayout(logoutDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

                val tvLogoutTitle = logoutDialogView.findViewById<android.widget.TextView>(R.id.tv_title)
                val tvLogoutContent = logoutDialogView.findViewById<android.widget.TextView>(R.id.tv_content)
                val btnLogoutCancel = logoutDialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_cancel)
                val btnLogoutConfirm = logoutDialogView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_continue)

                tvLogoutTitle.text = "退出登录"
                tvLogoutContent.text = "确定要退出登录吗？"
                btnLogoutCancel.text = "取消"
                btnLogoutConfirm.text = "退出"
                // Cancel gets DialogDismissListener code 9 here, against 10 for the deletion
                // dialog.
                btnLogoutCancel.setOnClickListener(DialogDismissListener(logoutDlg, 9))
                // Mode 0 dismisses the dialog and calls viewModel.logout only when f_2.f0 does not
                // return "NONE"; it does not open the login screen itself.
                btnLogoutConfirm.setOnClickListener(NetworkCheckClickListener(logoutDlg, fragment, 0))
            }
            6 -> {
                fragment.quotaService.track(
                    "点击我的-升级会员",
                    "PersonalCenterFragment",
                    userId = fragment.loginState.userId()
                )
                fragment.startActivity(Intent(fragment.requireContext(), MembershipActivity::class.java))
            }
            7 -> {
                fragment.startActivity(Intent(fragment.requireContext(), FeedbackActivity::class.java))
            }
            8 -> {
                fragment.startActivity(Intent(fragment.requireContext(), ReportActivity::class.java))
            }
            9 -> {
                fragment.quotaService.track(
                    "点击我的-在线客服",
                    "PersonalCenterFragment",
                    userId = fragment.loginState.userId()
                )
                // submitFeedback takes a key and a title; codes 10 and 13 reuse it with their own
                // pairs.
                fragment.submitFeedback("online_service", "在线客服")
            }
            10 -> {
                fragment.submitFeedback("user_agreement", "用户协议")
            }
            11 -> {
                fragment.startActivity(Intent(fragment.requireContext(), PrivacySettingsActivity::class.java))
            }
            12 -> {
                fragment.quotaService.track(
                    "点击我的-分享应用",
                    "PersonalCenterFragment",
                    userId = fragment.loginState.userId()
                )
                try {
                    // A null config turns all three values into empty strings, which the blank
                    // check below sends to the retry toast.
                    val cfg = fragment.configManager.getUrlConfig()
                    val shareTitle = cfg?.shareTitle ?: ""
                    val shareContentR = cfg?.shareContent ?: ""
                    val shareUrl = cfg?.shareUrl ?: ""

                    // All three values must be non-blank, and whitespace-only strings also count
                    // as missing.
                    if (shareTitle.isNullOrBlank() || shareContentR.isNullOrBlank() || shareUrl.isNullOrBlank()) {
                        android.widget.Toast.makeText(fragment.requireContext(), "分享配置未完成，请稍后重试", android.widget.Toast.LENGTH_SHORT).show()
                        // Shortened previews of the incomplete values; results are unused
                        shareTitle.take(10)
                        shareContentR.take(10)
                        shareUrl.take(20)
                    } else {
                        // Receives the activity, the three config values and NoOpAction; its
                        // four-argument callback ignores its arguments and passes only content and
                        // url on to shareText.
                        com.bumptech.glide.e_2.G(
                            fragment.requireActivity(),
                            shareTitle,
                            shareContentR,
                            shareUrl,
                            NoOpAction
                        ) { _, _, _, _ ->
                            // Falls back to the system share sheet
                            fragment.shareText(shareContentR, shareUrl)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from reading the config or from the share call lands here; the
                    // config is read again, and the title is not required because shareText takes
                    // only content and url.
                    android.util.Log.e("PersonalCenterFragment", "分享异常，使用系统分享", e)
                    val cfg2 = fragment.configManager.getUrlConfig()
                    val shareContent2 = cfg2?.shareContent ?: ""
                    val shareUrl2 = cfg2?.shareUrl ?: ""
                    if (shareContent2.isNullOrBlank() || shareUrl2.isNullOrBlank()) {
                        android.widget.Toast.makeText(fragment.requireContext(), "分享配置未完成，请稍后重试", android.widget.Toast.LENGTH_SHORT).show()
                    } else {
                        fragment.shareText(shareContent2, shareUrl2)
                    }
                }
            }
            13 -> {
                fragment.submitFeedback("personal_info_list", "个人信息收集清单")
            }
            14 -> {
                fragment.startActivity(Intent(fragment.requireContext(), FolderManagementActivity::class.java))
            }
            else -> {
                fragment.startActivity(Intent(fragment.requireContext(), LoginActivity::class.java))
            }
        }
    }
}
