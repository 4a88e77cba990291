/*
 * Handles clicks on the about screen: with type 0 a click offers mail apps for writing to a fixed
 * contact address, and any other type closes the activity. Sending first tries a mailto chooser,
 * falls back to a plain-text share chooser if starting that throws, and shows a short toast if
 * both fail.
 */
package app.ui.about

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.seltalix.app.ui.about.AboutActivity

/**
 * 关于页面点击事件处理类
 * 统一处理 AboutActivity 中发送邮件和返回按钮的点击事件
 */
class AboutClickListener(val activity: AboutActivity, val type: Int) : View.OnClickListener {
    
    /**
     * The clicked view is ignored; only type, set at construction, picks the action.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> sendEmail()
            else -> activity.finish()
        }
    }
    
    /**
     * 发送邮件到指定邮箱
     * 使用系统 Intent 打开邮件客户端
     * 显示对话框选择邮件应用
     */
    private fun sendEmail() {
        val email = "contact@mail.example"
        
        // 使用 ACTION_SENDTO 来只显示邮件应用（不会显示分享应用）
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$email")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        }
        
        try {
            // 使用 Intent.createChooser() 显示对话框让用户选择邮件应用
            val chooserIntent = Intent.createChooser(emailIntent, "选择邮件应用")
            activity.startActivity(chooserIntent)
        } catch (e: Exception) {
            // 如果 ACTION_SENDTO 不可用，尝试使用 ACTION_SEND
            try {
                // The fallback sends text/plain with the address only in EXTRA_EMAIL and an empty
                // subject and body, so the chosen app decides whether to use the address.
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    putExtra(Intent.EXTRA_SUBJECT, "")
                    putExtra(Intent.EXTRA_TEXT, "")
                }
                val chooserIntent = Intent.createChooser(shareIntent, "选择应用")
                activity.startActivity(chooserIntent)
            } catch (ex: Exception) {
                // 如果都无法打开，显示提示信息
                Toast.makeText(activity, "未找到可用的邮件应用", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
