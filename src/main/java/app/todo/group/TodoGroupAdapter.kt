package app.todo.group

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.f_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R
import com.seltalix.app.data.local.entity.TodoEntity
import com.seltalix.app.utils.UserMapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each callback may be null, and every call site uses ?.invoke, so a missing callback makes that
 * click do nothing.
 */
class TodoGroupAdapter(val onNoteClick: ((String) -> Unit)?,
    val onTodoDetail: ((TodoEntity) -> Unit)?,
    val onTodoToggle: ((TodoEntity) -> Unit)?,
    val onTodoEdit: ((TodoEntity) -> Unit)?,
    val onTodoDelete: ((TodoEntity) -> Unit)?,
    val onTodoMove: ((TodoEntity) -> Unit)?) : ListAdapter<TodoGroupItem, RecyclerView.ViewHolder>(FolderDiffCallback(3)) {
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val containsDocument = item.todos.any { it.sourceType.equals("DOCUMENT_ANALYSIS", ignoreCase = true) || it.sourceType.equals("DOCUMENT", ignoreCase = true) }
        val mutableIcon = if (containsDocument || item.noteIcon == "📄") {
            R.drawable.ic_document to R.color.secondary_purple
        } else {
            // Exact matches use the trimmed noteIcon, so " meeting " still matches. Every result
            // except the document case uses the same primary_blue tint.
            when (item.noteIcon.trim()) {
                "general" -> R.drawable.icon_note_general to R.color.primary_blue
                "lecture" -> R.drawable.icon_note_lecture to R.color.primary_blue
                "meeting" -> R.drawable.icon_note_meeting to R.color.primary_blue
                "class" -> R.drawable.icon_note_course to R.color.primary_blue
                "memo" -> R.drawable.icon_note_memo to R.color.primary_blue
                "interview" -> R.drawable.icon_note_interview_selector to R.color.primary_blue
                "general_recording" -> R.drawable.icon_note_general to R.color.primary_blue
                "course" -> R.drawable.icon_note_course to R.color.primary_blue
                "通用" -> R.drawable.icon_note_general to R.color.primary_blue
                "讲座" -> R.drawable.icon_note_lecture to R.color.primary_blue
                "会议" -> R.drawable.icon_note_meeting to R.color.primary_blue
                "课程" -> R.drawable.icon_note_course to R.color.primary_blue
                "个人备忘" -> R.drawable.icon_note_memo to R.color.primary_blue
                "访谈" -> R.drawable.icon_note_interview_selector to R.color.primary_blue
                "通用录音" -> R.drawable.icon_note_general to R.color.primary_blue
                "课堂笔记" -> R.drawable.icon_note_course to R.color.primary_blue
                else -> when {
                    // Substring checks run in this order on the untrimmed text, and the first hit
                    // wins. For example, "weekly meeting for class" gets the meeting icon, not the
                    // course icon. Text that matches nothing falls back to the general icon.
                    item.noteIcon.contains("会议") || item.noteIcon.contains("meeting", ignoreCase = true) -> R.drawable.icon_note_meeting to R.color.primary_blue
                    item.noteIcon.contains("课程") || item.noteIcon.contains("课堂") || item.noteIcon.contains("course", ignoreCase = true) || item.noteIcon.contains("class", ignoreCase = true) -> R.drawable.icon_note_course to R.color.primary_blue
                    item.noteIcon.contains("访谈") || item.noteIcon.contains("interview", ignoreCase = true) -> R.drawable.icon_note_interview_selector to R.color.primary_blue
                    item.noteIcon.contains("备忘录") || item.noteIcon.contains("备忘") || item.noteIcon.contains("memo", ignoreCase = true) -> R.drawable.icon_note_memo to R.color.primary_blue
                    item.noteIcon.contains("讲座") || item.noteIcon.contains("lecture", ignoreCase = true) -> R.drawable.icon_note_lecture to R.color.primary_blue
                    item.noteIcon.contains("通用") || item.noteIcon.contains("general", ignoreCase = true) -> R.drawable.icon_note_general to R.color.primary_blue
                    else -> R.drawable.icon_note_general to R.color.primary_blue
                }
            }
        }

        val iconRes = mutableIcon.first
        val colorRes = mutableIcon.second
        
        // The holder must be the CardHolder that onCreateViewHolder returns; any other holder type
        // makes this cast throw.
        val holderWithCard = holder as CardHolder
        holderWithCard.binding.b.setImageResource(iconRes)
        holderWithCard.binding.b.visibility = android.view.View.VISIBLE
        holderWithCard.binding.b.setColorFilter(holderWithCard.binding.a_4.context.getColor(colorRes))
        holderWithCard.binding.e.text = item.noteTitle
        
        // 处理时间文本，这里做一个简单的格式化
        val timeDiff = System.currentTimeMillis() - item.noteTime
        // Time since the note, in milliseconds: under 1 hour shows 刚刚, under 1 day shows whole
        // hours, and under 7 days shows whole days. For example, 5,400,000 ms / 3,600,000 = 1,
        // giving 1小时前. A noteTime in the future gives a negative difference and also shows 刚刚.
        val timeStr = when { 
            timeDiff < 3600000 -> "刚刚" 
            timeDiff < 86400000 -> "${timeDiff / 3600000}小时前" 
            timeDiff < 604800000 -> "${timeDiff / 86400000}天前" 
            else -> SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(item.noteTime)) 
        }
        holderWithCard.binding.d.text = timeStr
        
        // One listener is shared by the icon, title, time and the title's parent, so tapping
        // anywhere in the header opens the same noteId.
        val clickListener = android.view.View.OnClickListener { holderWithCard.adapter.onNoteClick?.invoke(item.noteId) }
        holderWithCard.binding.b.setOnClickListener(clickListener)
        holderWithCard.binding.e.setOnClickListener(clickListener)
        holderWithCard.binding.d.setOnClickListener(clickListener)
        (holderWithCard.binding.e.parent as? android.view.ViewGroup)?.setOnClickListener(clickListener)
        
        val rvTodos = holderWithCard.binding.c
        
        // Holders are recycled, so the layout manager is created only on the first bind and reused
        // after that.
        if (rvTodos.layoutManager == null) {
            rvTodos.layoutManager = LinearLayoutManager(holder.binding.a_4.context)
        }
        
        // A new nested adapter is built and attached on every bind, so a recycled card shows this
        // group's item instead of the one it held before.
        val todoAdapter = ConversationAdapter(holderWithCard.adapter, item)
        rvTodos.adapter = todoAdapter
        todoAdapter.notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = android.view.LayoutInflater.from(parent.context).inflate(R.layout.item_todo_group, parent, false)
        // 逐个查找子视图，缺失时报告对应的 ID
        var missingId = R.id.iv_note_icon
        val ivNoteIcon = UserMapper.findChildViewById(R.id.iv_note_icon, view) as ImageView?
        if (ivNoteIcon != null) {
            missingId = R.id.rv_todos
            val rvTodos = UserMapper.findChildViewById(R.id.rv_todos, view) as RecyclerView?
            if (rvTodos != null) {
                missingId = R.id.tv_note_time
                val tvNoteTime = UserMapper.findChildViewById(R.id.tv_note_time, view) as TextView?
                if (tvNoteTime != null) {
                    missingId = R.id.tv_note_title
                    val tvNoteTitle = UserMapper.findChildViewById(R.id.tv_note_title, view) as TextView?
                    if (tvNoteTitle != null) {
                        // The layout's root must be a CardView, or this cast fails. viewType is
                        // ignored, so every row gets the same holder.
                        val binding = f_2(view as CardView, ivNoteIcon, rvTodos, tvNoteTime, tvNoteTitle)
                        return CardHolder(this, binding)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
