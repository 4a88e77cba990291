/*
 * Shows a permission request with caller-supplied body text, a fixed title and an agreement line
 * whose two bracketed titles are tappable. onCreate inflates the layout, throws if a required
 * child view is absent, sizes the window and fills the views. Taps on the titles reach
 * onUserAgreementClick or onPrivacyClick through AgreementLinkSpan, which leaves the dialog open;
 * the two buttons go through DialogButtonClickListener, which runs onCancel or onConfirm and then
 * dismisses. The spans react to taps only because the view showing them is given
 * LinkMovementMethod.
 */
package app.consent.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.seltalix.app.databinding.DialogPermissionRequestBinding
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltalix.app.R
import com.seltalix.app.util.ViewLookup
import androidx.core.content.ContextCompat

/**
 * 权限申请弹窗
 */
class PermissionRequestDialog(
    context: Context,
    private val content: String,
    val onConfirm: () -> Unit,
    val onCancel: (() -> Unit)? = null,
    val onUserAgreementClick: (() -> Unit)? = null,
    val onPrivacyClick: (() -> Unit)? = null
) : Dialog(context) {

    /**
     * Fixed title; unlike content, the caller cannot change it.
     */
    private val title = "权限申请"

    // 统一的 ViewBinding
    private lateinit var binding: DialogPermissionRequestBinding

    // 默认值常量
    private companion object {
        /**
         * Serves below as the lower bound for indexOf results, which are -1 when the marker text
         * is absent.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * The cancel listener (mode 0) goes on binding.c (btn_cancel) and the confirm listener (mode 1)
     * goes on binding.d (btn_confirm) at the end of this method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setContentView, as Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 初始化 ViewBinding，缺少必需的子视图时抛出异常
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_permission_request, null, false)
        // Each of the six lookups throws NullPointerException naming the missing ID, so an
        // incomplete layout fails here.
        val btnCancel = ViewLookup.findChildViewById(R.id.btn_cancel, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btn_cancel))
        val btnConfirm = ViewLookup.findChildViewById(R.id.btn_confirm, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btn_confirm))
        val buttonContainer = ViewLookup.findChildViewById(R.id.button_container, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.button_container))
        val tvAgreement = ViewLookup.findChildViewById(R.id.tv_agreement, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_agreement))
        val tvContent = ViewLookup.findChildViewById(R.id.tv_content, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_content))
        val tvTitle = ViewLookup.findChildViewById(R.id.tv_title, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_title))
        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        binding = DialogPermissionRequestBinding(root as ConstraintLayout, btnCancel, btnConfirm, buttonContainer, tvAgreement, tvContent, tvTitle, 5)
        setContentView(binding.a())

        // 设置弹窗宽度
        val displayMetrics = context.resources.displayMetrics
        // 85% of screen width, truncated: a 720 px display gives 612 px.
        val dialogWidth = (displayMetrics.widthPixels * 0.85).toInt()
        window?.setLayout(dialogWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // 设置标题
        (binding.h as TextView).text = title

        // 设置内容
        (binding.g as TextView).text = content

        // 设置可点击的协议
        val agreementText = "您可以查看《用户协议》和《隐私协议》"
        val spannableString = android.text.SpannableString(agreementText)

        // In the 18-character text the user-agreement marker spans indices 5 to 11 and the privacy
        // marker 12 to 18; the end is exclusive, so each range covers the six marker characters
        // including the brackets.
        val userAgreementStart = agreementText.indexOf("《用户协议》")
        val userAgreementEnd = userAgreementStart + "《用户协议》".length
        // Skips both spans when the marker is missing, since setSpan with a start of -1 would
        // throw.
        if (userAgreementStart >= DEFAULT_VALUE) {
            spannableString.setSpan(
                AgreementLinkSpan(this, 0),
                userAgreementStart,
                userAgreementEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Colors the same range the click span covers, so the tappable words stand out.
            spannableString.setSpan(
                android.text.style.ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.primary_blue)
                ),
                userAgreementStart,
                userAgreementEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val privacyStart = agreementText.indexOf("《隐私协议》")
        val privacyEnd = privacyStart + "《隐私协议》".length
        if (privacyStart >= DEFAULT_VALUE) {
            // Mode 1 sends this tap to onPrivacyClick; AgreementLinkSpan treats every non-zero
            // mode that way.
            spannableString.setSpan(
                AgreementLinkSpan(this, 1),
                privacyStart,
                privacyEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                android.text.style.ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.primary_blue)
                ),
                privacyStart,
                privacyEnd,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        (binding.f as TextView).text = spannableString
        (binding.f as TextView).movementMethod = android.text.method.LinkMovementMethod.getInstance()

        (binding.c as TextView).setOnClickListener(DialogButtonClickListener(this, 0))
        (binding.d as TextView).setOnClickListener(DialogButtonClickListener(this, 1))
    }
}
