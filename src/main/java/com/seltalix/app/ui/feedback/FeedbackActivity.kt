/*
 * Shows a feedback form with a live character count under the text field. The submit button is
 * enabled only while the text is not blank. Submission is handled by a separate click listener
 * that receives this activity.
 */
package com.seltalix.app.ui.feedback

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.addTextChangedListener
import com.seltalix.app.R
import com.seltalix.app.databinding.ActivityFeedbackBinding
import app.devicereport.ServiceResolver
import com.seltalix.app.data.api.QuickNoteApiService
import feedback.ui.FeedbackClickListener

class FeedbackActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityFeedbackBinding

    /**
     * Resolved on first access, under a lock so concurrent first reads share one instance. The
     * result is cast, so a resolver returning another type throws ClassCastException on that
     * access.
     */
    internal val apiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServiceResolver(this, 9)() as QuickNoteApiService }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置 Toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        binding.toolbar.setNavigationOnClickListener { finish() }

        // 字数统计与提交按钮状态
        binding.etFeedback.addTextChangedListener { text ->
            binding.tvCharCount.text = getString(R.string.feedback_char_count, text?.length ?: 0)
            // Blank text still counts toward the length, so three spaces show 3 yet leave the
            // button disabled.
            binding.btnSubmit.isEnabled = !text.isNullOrBlank()
        }

        // 初始禁用提交按钮
        binding.btnSubmit.isEnabled = false

        // 按钮点击
        binding.btnSubmit.setOnClickListener(FeedbackClickListener(this, 1))
    }

}
