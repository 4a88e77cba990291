package app.todo.group

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.document.async.HistoryItemViewHolder
import app.document.async.QaMessageItem
import app.document.async.TextHolder
import com.seltalix.app.R
import com.seltalix.app.databinding.ItemQaMessageBinding
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import todo.TodoStatus
import com.seltalix.app.utils.UserMapper
import viewbinding.TodoItemBinding
import androidx.core.content.ContextCompat

/**
 * Mode 0 lists the todos of one group (data = group adapter, owner = group item);
 * mode 1 lists chat messages (data = message list, owner = host activity).
 */
class ConversationAdapter private constructor(
    val mode: Int,
    val data: Any,
    val owner: Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(adapter: TodoGroupAdapter, item: TodoGroupItem) : this(0, adapter, item)

    /**
     * Chat mode starts with an empty list owned by the adapter, which the message methods below
     * change in place; it must be mutable because they cast data to MutableList.
     */
    constructor(activity: DocumentAnalysisReportActivity) : this(1, ArrayList<QaMessageItem>(), activity)

    companion object {
        private const val VIEW_TYPE_TIME_HEADER = 0
        private const val VIEW_TYPE_USER = 1
        private const val VIEW_TYPE_AI = 2
    }

    override fun getItemCount(): Int {
        return when (mode) {
            0 -> (owner as TodoGroupItem).todos.size
            else -> (data as List<*>).size
        }
    }

    /**
     * In chat mode the role string picks the layout; any role other than user or time_header,
     * including assistant and unknown values, gets the AI layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            1 -> {
                val message = (data as List<*>)[position] as QaMessageItem
                when (message.role) {
                    "user" -> VIEW_TYPE_USER
                    "time_header" -> VIEW_TYPE_TIME_HEADER
                    "assistant" -> VIEW_TYPE_AI
                    else -> VIEW_TYPE_AI
                }
            }
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val binding = TodoItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
                // The holder also keeps the group adapter, which bind later reads as
                // holder.adapter when it builds the click listeners.
                GroupBaseViewHolder(data as TodoGroupAdapter, binding)
            }
            else -> {
                when (viewType) {
                    VIEW_TYPE_TIME_HEADER -> {
                        // 时间标题使用代码动态创建的TextView
                        val textView = TextView(parent.context).apply {
                            setTextColor(ContextCompat.getColor(parent.context, R.color.text_secondary))
                            textSize = 11f
                            gravity = Gravity.CENTER
                            // RecyclerView.LayoutParams are set here because the TextView is
                            // created in code, so no layout file supplies its width, height or
                            // margins.
                            layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // Margins are dp converted to pixels by the screen density; at
                                // density 2.0 this gives 16 px above and 8 px below, truncated by
                                // toInt.
                                topMargin = (8 * resources.displayMetrics.density).toInt()
                                bottomMargin = (4 * resources.displayMetrics.density).toInt()
                            }
                        }
                        TextHolder(textView)
                    }
                    else -> {
                        // attachToParent is false because RecyclerView adds the row to the list
                        // itself; bind toggles the user and assistant cards inside this one
                        // layout.
                        val binding = ItemQaMessageBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent, false
                        )
                        HistoryItemViewHolder(binding)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                if (holder is GroupBaseViewHolder) {
                    val group = owner as TodoGroupItem
                    val todo: TodoEntity = group.todos[position]
                    // onNoteClick may be null, and then tapping the content does nothing.
                    val onNoteClick = (data as TodoGroupAdapter).onNoteClick
                    val noteId = group.noteId
                    val todoStatus = UserMapper.getTodoStatus(todo)

                    // 内容点击：打开所属笔记
                    holder.binding.tvContent.setOnClickListener { onNoteClick?.invoke(noteId) }
                    holder.binding.tvContent.isClickable = true
                    holder.binding.tvContent.isFocusable = true

                    val adapter = holder.adapter

                    when (todoStatus) {
                        TodoStatus.PENDING -> {
                            val isUrgent = todo.dueDate != null &&
                                    todo.dueDate!! - System.currentTimeMillis() < 86400000L &&
                                    todo.dueDate!! - System.currentTimeMillis() > 0L

                            // 紧急标识
                            holder.binding.cbFlag.text = "🚩"
                            holder.binding.cbFlag.setTextColor(Color.parseColor("#EF4444"))
                            // Clearing the flag's listener keeps one set by an earlier binding of
                            // this view from firing on this row.
                            holder.binding.cbFlag.setOnClickListener(null)

                            // 内容：紧急待办变色
                            holder.binding.tvContent.text = todo.content
                            if (isUrgent) {
                                holder.binding.tvContent.setTextColor(Color.parseColor("#DC2626"))
                            } else {
                                holder.binding.tvContent.setTextColor(Color.parseColor("#333333"))
                            }
                            holder.binding.tvContent.paintFlags = holder.binding.tvContent.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() // Remove strike-through

                            // 状态标识：紧急任务显示“紧急”
                            if (isUrgent) {
                                holder.binding.tvTodoStatus.text = "⚠️紧急"
                                holder.binding.tvTodoStatus.setTextColor(Color.parseColor("#DC2626"))
                                holder.binding.tvTodoStatus.visibility = View.VISIBLE
                            } else {
                                // GONE rather than INVISIBLE, so the hidden badge takes no space
                                // in the row.
                                holder.binding.tvTodoStatus.visibility = View.GONE
                            }

                            // 时间
                            holder.binding.tvPlannedTime.text = GroupBaseViewHolder.formatTime(todo.dueDate)
                            // 时间颜色：紧急任务变红
                            if (isUrgent) {
                                holder.binding.tvPlannedTime.setTextColor(Color.parseColor("#DC2626"))
                            } else {
                                holder.binding.tvPlannedTime.setTextColor(Color.parseColor("#666666"))
                            }

                            // 闹钟按钮：已设置时隐藏
                            holder.binding.btnAlarm.visibility = if (todo.alarmId != null) View.GONE else View.VISIBLE
                            holder.binding.btnAlarm.setOnClickListener(TodoClickListener(adapter, todo, 0))

                            // 删除按钮：未完成不显示
                            holder.binding.btnDelete.visibility = View.GONE

                            // 编辑按钮：可编辑
                            holder.binding.btnEdit.visibility = View.VISIBLE
                            holder.binding.btnEdit.setOnClickListener(TodoClickListener(adapter, todo, 1))

                            // 完成按钮
                            holder.binding.btnComplete.setOnClickListener(TodoClickListener(adapter, todo, 2))
                        }
                        // Overdue rows leave only the complete button wired, with code 3; the
                        // flag, content and time turn grey and the content is struck through.
                        TodoStatus.OVERDUE -> {
                            // 紧急标识：置灰
                            holder.binding.cbFlag.text = "🚩"
                            holder.binding.cbFlag.setTextColor(Color.parseColor("#CCCCCC"))
                            holder.binding.cbFlag.setOnClickListener(null)

                            // 内容：删除线
                            holder.binding.tvContent.text = todo.content
                            holder.binding.tvContent.setTextColor(Color.parseColor("#CCCCCC"))
                            // Or-ing sets the strike-through bit and keeps the other paint flags.
                            holder.binding.tvContent.paintFlags = holder.binding.tvContent.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                            // 状态标识：已过期
                            holder.binding.tvTodoStatus.text = "❗已过期"
                            holder.binding.tvTodoStatus.setTextColor(Color.parseColor("#F59E0B"))
                            holder.binding.tvTodoStatus.visibility = View.VISIBLE

                            // 时间
                            holder.binding.tvPlannedTime.text = GroupBaseViewHolder.formatTime(todo.dueDate)
                            holder.binding.tvPlannedTime.setTextColor(Color.parseColor("#CCCCCC"))

                            // 闹钟按钮：已过期不显示
                            holder.binding.btnAlarm.visibility = View.GONE

                            // 删除按钮：已过期不显示
                            holder.binding.btnDelete.visibility = View.GONE

                            // 编辑按钮：已过期不显示
                            holder.binding.btnEdit.visibility = View.GONE

                            // 完成按钮
                            holder.binding.btnComplete.setOnClickListener(TodoClickListener(adapter, todo, 3))
                        }
                        // Completed rows show delete and edit, with edit on code 4 and complete on
                        // code 5, and hide the alarm button.
                        TodoStatus.COMPLETED -> {
                            // 紧急标识：置灰
                            holder.binding.cbFlag.text = "🚩"
                            holder.binding.cbFlag.setTextColor(Color.parseColor("#CCCCCC"))
                            holder.binding.cbFlag.setOnClickListener(null)

                            // 内容：删除线
                            holder.binding.tvContent.text = todo.content
                            holder.binding.tvContent.setTextColor(Color.parseColor("#CCCCCC"))
                            holder.binding.tvContent.paintFlags = holder.binding.tvContent.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                            // 状态标识：已完成
                            holder.binding.tvTodoStatus.text = "✓已完成"
                            holder.binding.tvTodoStatus.setTextColor(Color.parseColor("#10B981"))
                            holder.binding.tvTodoStatus.visibility = View.VISIBLE

                            // 时间
                            holder.binding.tvPlannedTime.text = GroupBaseViewHolder.formatTime(todo.dueDate)
                            holder.binding.tvPlannedTime.setTextColor(Color.parseColor("#CCCCCC"))

                            // 闹钟按钮：已完成不显示
                            holder.binding.btnAlarm.visibility = View.GONE

                            // 删除按钮：已完成显示
                            holder.binding.btnDelete.visibility = View.VISIBLE

                            // 编辑按钮：已完成显示
                            holder.binding.btnEdit.visibility = View.VISIBLE
                            holder.binding.btnEdit.setOnClickListener(TodoClickListener(adapter, todo, 4))

                            // 完成按钮
                            holder.binding.btnComplete.setOnClickListener(TodoClickListener(adapter, todo, 5))
                        }
                        TodoStatus.COMPLETED_AFTER_DUE -> {
                            // 紧急标识：置灰
                            holder.binding.cbFlag.text = "🚩"
                            holder.binding.cbFlag.setTextColor(Color.parseColor("#CCCCCC"))
                            holder.binding.cbFlag.setOnClickListener(null)

                            // 内容：删除线
                            holder.binding.tvContent.text = todo.content
                            holder.binding.tvContent.setTextColor(Color.parseColor("#CCCCCC"))
                            holder.binding.tvContent.paintFlags = holder.binding.tvContent.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                            // 状态标识：已完成（超时）
                            holder.binding.tvTodoStatus.text = "✓已完成（超时）"
                            holder.binding.tvTodoStatus.setTextColor(Color.parseColor("#10B981"))
                            holder.binding.tvTodoStatus.visibility = View.VISIBLE

                            // 时间
                            holder.binding.tvPlannedTime.text = GroupBaseViewHolder.formatTime(todo.dueDate)
                            holder.binding.tvPlannedTime.setTextColor(Color.parseColor("#CCCCCC"))

                            // 闹钟按钮：已完成不显示
                            holder.binding.btnAlarm.visibility = View.GONE

                            // 删除按钮：已完成显示
                            holder.binding.btnDelete.visibility = View.VISIBLE

                            // 编辑按钮：已完成显示
                            holder.binding.btnEdit.visibility = View.VISIBLE
                            holder.binding.btnEdit.setOnClickListener(TodoClickListener(adapter, todo, 6))

                            // 完成按钮
                            holder.binding.btnComplete.setOnClickListener(TodoClickListener(adapter, todo, 7))
                        }
                    }
                }
            }
            else -> {
                // The cast assumes every entry in data is a QaMessageItem, which holds as long as
                // the list is only filled through the message methods below.
                val message = (data as List<*>)[position] as QaMessageItem
                when (holder) {
                    is HistoryItemViewHolder -> {
                        val role = message.role
                        // Only the role user shows the user card; every other role, unknown ones
                        // included, uses the assistant card.
                        val isUser = role == "user"
                        val binding = holder.binding
                        val content = message.content
                        if (isUser) {
                            binding.userCard.visibility = View.VISIBLE
                            binding.assistantCard.visibility = View.GONE
                            binding.userContent.text = content
                            // The time fields inside both cards are hidden on every bind.
                            binding.userTime.visibility = View.GONE
                        } else {
                            binding.userCard.visibility = View.GONE
                            binding.assistantCard.visibility = View.VISIBLE
                            // Trimming drops surrounding whitespace from the display and lets the
                            // exact match against the system error text below still hit.
                            val cleanContent = content.trim()
                            var displayContent: CharSequence = cleanContent
                            // Placeholder and error texts are found by substring, or by exact
                            // match for the system error, and these are shown without the AI
                            // label; any answer containing one of these phrases is treated the
                            // same way.
                            val isProcessing = cleanContent.contains("准备中请稍等") ||
                                    cleanContent.contains("思考中") ||
                                    cleanContent == "系统错误，请重试" ||
                                    cleanContent.contains("当前问答服务异常")
                            if (!isProcessing) {
                                val builder = SpannableStringBuilder(displayContent)
                                // Example: for trimmed content "Hi" the builder holds "Hi " with
                                // length 3, so start is 3; after the nine-character label, end is
                                // 12, and only those nine characters get the spans.
                                builder.append(" ")
                                val start = builder.length
                                builder.append("（内容由Ai生成）")
                                val end = builder.length
                                val context = binding.assistantContainer.context
                                val hintColor = ContextCompat.getColor(context, R.color.text_hint)
                                // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of
                                // the label from taking its style.
                                builder.setSpan(
                                    ForegroundColorSpan(hintColor),
                                    start,
                                    end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // The true flag makes 12 a dp size, so the label scales with the
                                // screen density instead of being 12 raw pixels.
                                builder.setSpan(AbsoluteSizeSpan(12, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                displayContent = builder
                            }
                            binding.assistantContent.text = displayContent
                            binding.assistantTime.visibility = View.GONE
                        }
                    }
                    else -> {
                        // 时间标题视图类型，直接设置文本
                        (holder.itemView as? TextView)?.text = message.content
                    }
                }
            }
        }
    }

    fun addMessage(item: QaMessageItem) {
        val messages = data as MutableList<QaMessageItem>
        messages.add(item)
        notifyItemInserted(messages.size - 1)
    }

    /**
     * Clears and refills the same list object instead of swapping it, then rebinds every row,
     * because the old and new lists are not diffed.
     */
    fun replaceMessages(newItems: List<QaMessageItem>) {
        val messages = data as MutableList<QaMessageItem>
        messages.clear()
        messages.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Scans from the end, so only the most recent assistant message changes, and user and
     * time_header entries are skipped; if there is no assistant message, nothing changes and
     * nothing is notified.
     */
    fun updateLastAssistantMessage(content: String) {
        // 找到最后一条AI消息并更新
        val messages = data as MutableList<QaMessageItem>
        for (i in messages.indices.reversed()) {
            if (messages[i].role == "assistant") {
                // copy keeps the role and the other fields and replaces only the content;
                // notifyItemChanged then rebinds just that row.
                messages[i] = messages[i].copy(content = content)
                notifyItemChanged(i)
                // break stops at the first match from the end, so older assistant messages keep
                // their text.
                break
            }
        }
    }
}
