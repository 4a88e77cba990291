/*
 * Binds Q&A messages to RecyclerView rows, showing either the user card or the assistant card for
 * each message according to its role. Assistant answers get a small grey AI-generated label,
 * except for placeholder and error texts. The whole list is replaced through updateMessages, which
 * rebinds every row.
 */
package app.document.async

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R
import com.seltalix.app.data.model.QaMessage
import com.seltalix.app.databinding.ItemQaMessageBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 聊天消息适配器
 */
class QaMessageAdapter(
    private var messages: List<QaMessage>
) : RecyclerView.Adapter<HistoryItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        // The row is inflated without attaching it to the parent; the RecyclerView attaches it
        // itself.
        val binding = ItemQaMessageBinding.inflate(
            LayoutInflater.from(parent.context), 
            parent, 
            false
        )
        return HistoryItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HistoryItemViewHolder, position: Int) {
        val message = messages[position]
        val binding = holder.binding
        
        // A role other than "user" or "assistant" matches neither branch. A recycled row then
        // keeps the cards, text and time of whatever it showed before.
        if (message.role == "user") {
            binding.userCard.visibility = View.VISIBLE
            binding.assistantCard.visibility = View.GONE
            binding.userContent.text = message.content
            // The time is shown only as 24-hour HH:mm in the device's default locale and time
            // zone, with no date.
            binding.userTime.text = SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(Date(message.timestamp))
        } else if (message.role == "assistant") {
            binding.userCard.visibility = View.GONE
            binding.assistantCard.visibility = View.VISIBLE
            // The content is trimmed before the checks below. Surrounding whitespace therefore
            // cannot defeat the exact match on the error text, and it is not displayed. The label
            // is skipped when the text contains any of the three listed phrases or equals the
            // error text exactly.
            val originalContent = message.content.trim()
            
            // 在回答末尾添加 AI 生成标识
            val finalContent = if (originalContent.contains("准备中请稍等") || 
                                   originalContent.contains("思考中") ||
                                   originalContent == "系统错误，请重试" ||
                                   originalContent.contains("当前问答服务异常")) {
                // 不添加标识的情况
                originalContent
            } else {
                // 添加 AI 生成标识（灰色小字）
                val spannable = SpannableStringBuilder(originalContent)
                // The space keeps the label apart from the answer. The label starts at the length
                // after this space; for a 10-character answer, startIndex is 11, so the space
                // itself stays unstyled.
                spannable.append(" ")
                val startIndex = spannable.length
                val suffix = "（内容由Ai生成）"
                val endIndex = startIndex + suffix.length
                spannable.append(suffix)
                // EXCLUSIVE_EXCLUSIVE limits both spans to exactly the label characters and keeps
                // them from growing over text inserted at either edge.
                spannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            binding.assistantContainer.context,
                            R.color.text_hint
                        )
                    ),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // 设置字号为12号（使用AbsoluteSizeSpan，dp单位）
                spannable.setSpan(
                    AbsoluteSizeSpan(12, true), // 12dp
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable
            }
            
            // finalContent is either a plain String or the styled builder; both are CharSequence,
            // so the spans appear only when the label was added.
            binding.assistantContent.text = finalContent
            binding.assistantTime.text = SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(Date(message.timestamp))
        }
    }

    override fun getItemCount(): Int = messages.size

    fun updateMessages(newMessages: List<QaMessage>) {
        messages = newMessages
        // This rebinds all rows without per-item change animations, which is simpler than diffing
        // the old and new lists.
        notifyDataSetChanged()
    }
}
