/*
 * Collects a content report. The user picks one of five problem types, can write a description
 * with a live character counter, and can enter contact details. The type buttons act as a
 * single-choice group: a tap unchecks all of them, checks the tapped one and stores its label in
 * selectedType. Submit taps go to ReportClickListener, which receives this activity. maskContact
 * hides the middle of a phone number or most of an email username.
 */
package com.seltalix.app.ui.report

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.addTextChangedListener
import com.seltalix.app.databinding.ActivityReportBinding
import com.seltalix.app.data.repository.UserRepository
import com.seltalix.app.ui.profile.UserViewModel
import app.ui.report.ReportClickListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReportActivity : AppCompatActivity(), KoinComponent {

    internal lateinit var binding: ActivityReportBinding
    internal val viewModel: UserViewModel by inject()
    private val userRepository: UserRepository by inject()

    // 问题类型列表
    private val problemTypes = listOf("政治敏感", "低俗色情", "骚扰广告", "冒充官方", "其他")
    /**
     * Null until a type button is tapped. Submitting asks for a type while it is null.
     */
    internal var selectedType: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // 设置Toolbar返回点击事件
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // 初始化问题类型按钮
        setupProblemTypeButtons()

        // 设置提交按钮
        binding.btnSubmit.setOnClickListener(ReportClickListener(this, 0))

        // 设置描述输入
        binding.etDescription.addTextChangedListener { text ->
            val count = text?.length ?: 0
            // The counter only shows the current length. A null text shows "0/300".
            binding.tvCharCount.text = "$count/300"
        }

    }
    /**
     * buttons and problemTypes are matched by index, so adding a button without a matching label
     * would throw IndexOutOfBoundsException.
     */
    private fun setupProblemTypeButtons() {
        // 获取所有按钮
        val buttons = listOf(
            binding.btnProblemType1,
            binding.btnProblemType2,
            binding.btnProblemType3,
            binding.btnProblemType4,
            binding.btnProblemType5
        )

        // 设置按钮文字
        buttons.forEachIndexed { index, button ->
            button.text = problemTypes[index]

            button.setOnClickListener {
                // 取消其他按钮的选中状态
                buttons.forEach { btn ->
                    btn.isChecked = false
                }

                // 选中当前按钮
                button.isChecked = true
                // The label is stored, not the index, so selectedType always holds one of the
                // problemTypes strings.
                selectedType = problemTypes[index]
            }
        }
    }

    // 提交举报，联系方式先做脱敏处理
    private fun submitReport() {
        // Without a selected type, this returns without closing the page.
        if (selectedType == null) return
        maskContact(binding.etContact.text?.toString().orEmpty())
        finish()
    }

    // 联系方式脱敏：手机号隐藏中间四位，邮箱隐藏大部分用户名
    fun maskContact(contact: String): String {
        // Empty input is returned unchanged.
        if (contact.isEmpty()) return contact
        // Matches an 11-digit number that starts with 1 and then 3–9. For example, "13812345678"
        // becomes "138****5678".
        return if (Regex("^1[3-9]\\d{9}$").matches(contact)) {
            contact.substring(0, 3) + "****" + contact.substring(7)
        } else if (contact.contains("@")) {
            val atIndex = contact.indexOf("@")
            if (atIndex > 2) {
                contact.substring(0, 2) + "***@" + contact.substring(atIndex + 1)
            } else {
                "***@" + contact.substring(atIndex + 1)
            }
        } else {
            // Text that is neither a phone number nor an email is returned as is.
            contact
        }
    }

}
