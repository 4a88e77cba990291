/*
 * Dispatches one untyped observer callback to one of four UI updates, chosen by the fixed mode.
 * invoke(Any?) handles the history rebuild and the sending flag itself. It hands error and reply
 * text to invoke(String?), which checks mode again. The history path and the reply path both push
 * a snapshot of qaManager.messages to qaAdapter and then scroll to the bottom. Only the reply path
 * also writes the list to SharedPreferences.
 */
package app.document.async

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.seltalix.app.R
import com.seltalix.app.data.model.QaHistoryItem
import com.seltalix.app.data.model.QaMessage
import com.seltalix.app.ui.document.DocumentQaActivity
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.core.content.ContextCompat

/**
 * DocumentQaActivity 的观察回调(参数 value 的类型由 mode 决定):
 *  mode 0 → List<QaHistoryItem> : 问答历史 → 重建消息列表、刷新列表并滚动到底部
 *  mode 1 → Boolean             : 发送中标记 → 进度显示、发送按钮与输入框启用状态
 *  mode 2 → String?             : 错误 → 风险/敏感提示条与 Toast
 *  其他   → String              : 助手回复 → 追加消息、刷新列表并保存问答历史
 */
class QaActivityCallback(private val activity: DocumentQaActivity, private val mode: Int) : (Any?) -> Unit {
    /**
     * A value of the wrong type for the mode fails with ClassCastException at the cast. For the
     * List, the failure may come only when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val history = value as List<QaHistoryItem>
                val qaManager = activity.qaManager
                val messages = qaManager.messages
                // Clearing first makes the history replace the in-memory messages rather than
                // extend them, and an empty history leaves the list empty.
                messages.clear()
                for (item in history) {
                    val createdAt = item.createdAt
                    // 解析 createdAt 为时间戳,无法解析时使用当前时间
                    val parsed: Long? = if (!createdAt.isNullOrEmpty()) {
                        try {
                            // The pattern has no zone, so the time is read in the default time
                            // zone. parse(String) ignores trailing text, so a value with
                            // fractional seconds is accepted here with the milliseconds dropped.
                            // Text that does not match throws and lands in the catch.
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(createdAt)?.time
                                ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                                    .parse(createdAt)?.time
                        } catch (e: Exception) {
                            null
                        }
                    } else null
                    // Each history item becomes two messages, user then assistant, and both share
                    // this one timestamp.
                    val timestamp = parsed ?: System.currentTimeMillis()
                    messages.add(QaMessage("user", item.question, timestamp))
                    messages.add(QaMessage("assistant", item.answer, timestamp))
                }
                val adapter = activity.qaAdapter
                // toList() hands the adapter a copy, so later changes to the list in qaManager.messages
                // do not alter what it holds.
                adapter.updateMessages(activity.qaManager.messages.toList())
                activity.scrollToBottom()
            }

            1 -> {
                val sending = value as Boolean
                val binding = activity.binding
                // When sending is true, the progress bar is shown and both the send button and the
                // input are disabled; false reverses all three.
                binding.progressQa.visibility = if (!sending) View.GONE else View.VISIBLE
                (binding.btnSend as MaterialButton).isEnabled = !sending
                binding.inputQuestion.isEnabled = !sending
            }

            // Modes 2 and other both delegate, so the String overload decides between error and
            // reply handling.
            2 -> invoke(value as String?)

            else -> invoke(value as String?)
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun invoke(s: String?) {
        when (mode) {
            2 -> {
                // Null or empty error text is ignored completely.
                if (s.isNullOrEmpty()) return
                // Only an exact match with the risk text takes this branch. It disables sending
                // and input until a later mode-1 callback with false enables them again.
                if (s == "当前内容存在风险对话已经关闭") {
                    val errorView = activity.binding.tvQaError
                    errorView.visibility = View.VISIBLE
                    errorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.error_light))
                    errorView.setTextColor(ContextCompat.getColor(activity, R.color.error_red))
                    errorView.text = s
                    (activity.binding.btnSend as MaterialButton).isEnabled = false
                    activity.binding.inputQuestion.isEnabled = false
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show()
                } else if (s == "请注意内容可能包含敏感信息") {
                    val errorView = activity.binding.tvQaError
                    errorView.visibility = View.VISIBLE
                    errorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.error_light))
                    errorView.setTextColor(ContextCompat.getColor(activity, R.color.error_red))
                    errorView.text = s
                    Toast.makeText(activity, s, Toast.LENGTH_SHORT).show()
                } else Toast.makeText(activity, s, Toast.LENGTH_SHORT).show()
            }

            else -> {
                // The reply must be non-null here, because !! throws otherwise. Adding it first
                // means both the adapter snapshot and the saved JSON include it.
                activity.qaManager.addMessage("assistant", s!!)
                val adapter = activity.qaAdapter
                adapter.updateMessages(activity.qaManager.messages.toList())
                activity.scrollToBottom()
                // 将当前消息列表以 JSON 保存到 SharedPreferences
                val qaManager = activity.qaManager
                // Mode 0 is MODE_PRIVATE. Each save overwrites the whole list under "qa_" +
                // qaManager.documentId, and apply() writes asynchronously.
                val sharedPreferences = qaManager.context.getSharedPreferences("qa_history", 0)
                // Gson serializes the live list as it stands at this point, including every
                // earlier message.
                val json = Gson().toJson(qaManager.messages)
                sharedPreferences.edit().putString("qa_" + qaManager.documentId, json).apply()
            }
        }
    }
}
