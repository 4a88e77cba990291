/*
 * Edit screen for a text note. It inflates its binding and makes the toolbar's back button finish
 * the activity. The due-date, reminder, tag and save controls share one listener class, told apart
 * by the codes 0 to 3, and a priority radio group listens for changes. onDestroy detaches several
 * of these listeners and clears animations.
 */
package com.seltalix.app.ui.text

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.seltalix.app.R
import databinding.ActivityTextNoteBinding
import h5.TextNoteActionListener
import java.util.Date

/**
 * 文本笔记编辑界面
 */
class TextNoteActivity : AppCompatActivity() {

    lateinit var binding: ActivityTextNoteBinding
    var dueDate: Date? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTextNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 返回按钮点击事件
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // 截止日期点击事件
        binding.layoutDueDate.setOnClickListener(TextNoteActionListener(this, 0))

        // 优先级选择事件
        binding.radioPriority.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radio_high -> {
                    // 设置为高优先级
                }
                R.id.radio_medium -> {
                    // 设置为中优先级
                }
                R.id.radio_low -> {
                    // 设置为低优先级
                }
            }
        }

        // 提醒按钮点击事件
        binding.btnAddReminder.setOnClickListener(TextNoteActionListener(this, 1))

        // 标签按钮点击事件
        binding.btnAddTag.setOnClickListener(TextNoteActionListener(this, 2))

        // 保存按钮点击事件
        binding.btnSave.setOnClickListener(TextNoteActionListener(this, 3))
    }
    
    
    override fun onDestroy() {
        super.onDestroy()
        // Failures are logged and not rethrown, so destruction still completes, even if binding
        // was never assigned and reading it throws.
        try {
            // 清理监听器
            binding.toolbar.setNavigationOnClickListener(null)
            binding.layoutDueDate.setOnClickListener(null)
            binding.radioPriority.setOnCheckedChangeListener(null)
            binding.btnSave.setOnClickListener(null)
            
            binding.root.clearAnimation()
        } catch (e: Exception) {
            Log.e("TextNoteActivity", "清理资源失败", e)
        }
    }
}
