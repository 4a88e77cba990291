/*
 * Shows a dialog telling the user how to turn on one permission in system settings. onCreate
 * inflates the layout, throws if a required child view is absent, and builds the binding before
 * setting content. It then sizes the window, sets a fixed title and a step list chosen by
 * PermissionType, and wires two buttons: one just closes, the other runs the optional
 * onSettingsClick and closes.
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
import com.seltalix.app.databinding.DialogPermissionGuideBinding
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltalix.app.R
import com.seltalix.app.util.ViewLookup

/**
 * 权限设置指导弹窗
 * 引导用户前往系统设置开启权限
 */
class PermissionGuideDialog(
    context: Context,
    private val permissionType: PermissionType,
    private val onSettingsClick: (() -> Unit)? = null
) : Dialog(context) {

    // 统一的 ViewBinding
    private lateinit var binding: DialogPermissionGuideBinding

    // 默认值常量
    private companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; Android rejects window features requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Transparent so the default dialog frame does not show around the layout.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 初始化 ViewBinding，缺少必需的子视图时抛出异常
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_permission_guide, null, false)
        // Each lookup throws NullPointerException naming the missing ID, so a layout lacking any
        // of these five fails here, not later.
        val btnCancel = ViewLookup.findChildViewById(R.id.btn_cancel, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btn_cancel))
        val btnSettings = ViewLookup.findChildViewById(R.id.btn_settings, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.btn_settings))
        val buttonContainer = ViewLookup.findChildViewById(R.id.button_container, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.button_container))
        val tvContent = ViewLookup.findChildViewById(R.id.tv_content, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_content))
        val tvTitle = ViewLookup.findChildViewById(R.id.tv_title, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.tv_title))
        // The cast also throws if the layout's root is not a ConstraintLayout.
        binding = DialogPermissionGuideBinding(root as ConstraintLayout, btnCancel, btnSettings, buttonContainer, tvContent, tvTitle, 6)
        setContentView(binding.d())

        // 设置弹窗宽度
        val displayMetrics = context.resources.displayMetrics
        // Width is 85% of the screen, truncated: a 1080 px wide display gives 918 px; height
        // follows the content.
        val dialogWidth = (displayMetrics.widthPixels * 0.85).toInt()
        window?.setLayout(dialogWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        // 设置标题
        (binding.g as TextView).text = "权限获取"

        // 设置内容
        val content = when (permissionType) {
            // The when is an expression with no else, so every PermissionType needs a branch and a
            // new value will not compile until its text is added here.
            PermissionType.RECORD_AUDIO -> "请在手机系统权限中开启录音权限\n\n操作步骤：\n1. 点击下方「设置」按钮\n2. 在权限列表中找到「麦克风」\n3. 开启麦克风权限\n4. 返回应用即可正常使用"
            PermissionType.CAMERA -> "请在手机系统权限中开启相机权限\n\n操作步骤：\n1. 点击下方「设置」按钮\n2. 在权限列表中找到「相机」\n3. 开启相机权限\n4. 返回应用即可正常使用"
            PermissionType.STORAGE -> "请在手机系统权限中开启存储权限\n\n操作步骤：\n1. 点击下方「设置」按钮\n2. 在权限列表中找到「存储」\n3. 开启存储权限\n4. 返回应用即可正常使用"
            PermissionType.LOCATION -> "请在手机系统权限中开启位置权限\n\n操作步骤：\n1. 点击下方「设置」按钮\n2. 在权限列表中找到「位置」\n3. 开启位置权限\n4. 返回应用即可正常使用"
            PermissionType.NOTIFICATION -> "请在手机系统权限中开启通知权限\n\n操作步骤：\n1. 点击下方「设置」按钮\n2. 在权限列表中找到「通知」\n3. 开启通知权限\n4. 返回应用即可正常使用"
            PermissionType.CALENDAR -> "请在手机系统权限中开启日历权限\n\n操作步骤：\n1. 点击下方「设置」按钮\n2. 在权限列表中找到「日历」\n3. 开启日历权限\n4. 返回应用即可正常使用"
        }
        (binding.f as TextView).text = content

        // 取消按钮
        (binding.c as TextView).setOnClickListener { dismiss() }

        // 设置按钮
        (binding.d as TextView).setOnClickListener {
            onSettingsClick?.invoke() // 回调：让外部跳转系统设置
            // Closes even when no callback was given, in which case this button acts like cancel.
            dismiss()
        }
    }
}
