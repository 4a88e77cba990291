package app.todo.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import binding.NoteCardBinding
import com.seltalix.app.R
import com.seltalix.app.data.model.Note
import com.seltalix.app.data.model.NoteType
import androidx.core.graphics.drawable.DrawableCompat
import com.seltalix.app.utils.UserMapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.core.content.ContextCompat

/**
 * onViewMoreClick defaults to a no-op, so callers that never show the footer can leave it out.
 */
class NoteListAdapter(
    val onItemClick: (Note) -> Unit,
    val onViewMoreClick: () -> Unit = {},
    val onDeleteClick: (Note) -> Unit,
    val onRefreshDocumentStatus: (Note) -> Unit,
    val onAssignFolderClick: (Note) -> Unit
) : ListAdapter<Note, RecyclerView.ViewHolder>(FolderDiffCallback(2)) {

    companion object {
        private const val VIEW_TYPE_NOTE = 0
        private const val VIEW_TYPE_VIEW_MORE = 1
    }

    // Setting this sends no notify call, so the caller must refresh the list for the footer to
    // appear or vanish; getItemCount and getItemViewType read it on every call.
    var hasFooter = false

    override fun getItemViewType(position: Int): Int {
        // super.getItemCount is the number of notes, so with 5 notes and a footer the count is 6
        // and position 5 is the view-more row.
        return if (hasFooter && position == super.getItemCount()) {
            VIEW_TYPE_VIEW_MORE
        } else {
            VIEW_TYPE_NOTE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_VIEW_MORE -> {
                // 查看更多按钮
                val view = LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false)
                // The footer uses a one-line platform layout; its holder gets the callback, and
                // bind gives it no data.
                ViewMoreViewHolder(view, onViewMoreClick)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_note_card, parent, false)
                // Id of the child view that is looked up next; reported if it is missing
                var missingId = R.id.iv_more
                // Each child is looked up only after the one before it was found, and missingId
                // moves forward before each lookup, so the exception names the first id that is
                // absent.
                val ivMore: ImageView? = UserMapper.findChildViewById(R.id.iv_more, view)
                if (ivMore != null) {
                    missingId = R.id.iv_note_type
                    val ivNoteType: ImageView? = UserMapper.findChildViewById(R.id.iv_note_type, view)
                    if (ivNoteType != null) {
                        missingId = R.id.tv_note_duration
                        val tvNoteDuration: TextView? = UserMapper.findChildViewById(R.id.tv_note_duration, view)
                        if (tvNoteDuration != null) {
                            missingId = R.id.tv_note_scenario
                            val tvNoteScenario: TextView? = UserMapper.findChildViewById(R.id.tv_note_scenario, view)
                            if (tvNoteScenario != null) {
                                missingId = R.id.tv_note_status
                                val tvNoteStatus: TextView? = UserMapper.findChildViewById(R.id.tv_note_status, view)
                                if (tvNoteStatus != null) {
                                    missingId = R.id.tv_note_time
                                    val tvNoteTime: TextView? = UserMapper.findChildViewById(R.id.tv_note_time, view)
                                    if (tvNoteTime != null) {
                                        missingId = R.id.tv_note_title
                                        val tvNoteTitle: TextView? = UserMapper.findChildViewById(R.id.tv_note_title, view)
                                        if (tvNoteTitle != null) {
                                            missingId = R.id.tv_note_todos
                                            val tvNoteTodos: TextView? = UserMapper.findChildViewById(R.id.tv_note_todos, view)
                                            if (tvNoteTodos != null) {
                                                missingId = R.id.tv_refresh_status
                                                val tvRefreshStatus: TextView? =
                                                    UserMapper.findChildViewById(R.id.tv_refresh_status, view)
                                                if (tvRefreshStatus != null) {
                                                    // The root of item_note_card must be a CardView, or
                                                    // this cast throws.
                                                    val binding = NoteCardBinding(
                                                        view as CardView,
                                                        ivMore,
                                                        ivNoteType,
                                                        tvNoteDuration,
                                                        tvNoteScenario,
                                                        tvNoteStatus,
                                                        tvNoteTime,
                                                        tvNoteTitle,
                                                        tvNoteTodos,
                                                        tvRefreshStatus
                                                    )
                                                    return NoteViewHolder(this, binding)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when some lookup returned null; getResourceName turns the numeric
                // id into its resource name for the message.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        // Adds the footer slot after the notes, so getItem is only ever called with positions
        // below super.getItemCount.
        return super.getItemCount() + if (hasFooter) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NoteViewHolder -> {
                // The position can be passed to getItem directly because the footer, the only
                // extra row, sits after every note.
                val note = getItem(position)

                // Both branches give the same icon and the same purple tint, so every note type
                // shows the document icon.
                val iconRes = when (note.type) {
                    NoteType.DOCUMENT -> R.drawable.ic_document
                    else -> R.drawable.ic_document
                }
                (holder.binding.ivNoteType as ImageView).setImageResource(iconRes)
                val iconTintColor = when (note.type) {
                    NoteType.DOCUMENT -> (holder.binding.cardNote as CardView).context.getColor(R.color.secondary_purple)
                    else -> (holder.binding.cardNote as CardView).context.getColor(R.color.secondary_purple)
                }
                (holder.binding.ivNoteType as ImageView).setColorFilter(iconTintColor)
                (holder.binding.tvNoteTitle as TextView).text = note.title
                (holder.binding.tvNoteTime as TextView).text = formatTime(note.updatedAt)
                (holder.binding.tvNoteDuration as TextView).visibility = View.GONE
                (holder.binding.tvNoteScenario as TextView).visibility = View.GONE

                // Display todo count if note has todos
                if (note.hasTodos) {
                    val todosView = holder.binding.tvNoteTodos as TextView
                    todosView.text = "待办(${note.todoCount})"
                    todosView.visibility = View.VISIBLE
                } else {
                    (holder.binding.tvNoteTodos as TextView).visibility = View.GONE
                }

                (holder.binding.tvNoteStatus as TextView).visibility = View.GONE
                // The status badge and the refresh link start hidden on every bind, so a recycled
                // card drops the previous note's badge; the document branch below shows them again
                // when they apply.
                val refreshView: View = holder.binding.tvRefreshStatus as TextView
                refreshView.visibility = View.GONE

                // 文档显示分析状态标签
                if (note.type == NoteType.DOCUMENT) {
                    // The status is upper-cased with Locale.ROOT, so lower-case values still match
                    // and the result does not depend on the device language; a null status shows
                    // neither the badge nor the refresh link.
                    val status = NoteViewHolder.getAnalysisStatus(note)?.uppercase(Locale.ROOT)
                    val statusStyle = when (NoteViewHolder.getAnalysisStatus(note)?.uppercase(Locale.ROOT)) {
                        "TYPE_CHECKING", "PENDING", "TYPE_MISMATCH" ->
                            DocumentStatusStyle("未分析", R.color.gray_medium, R.color.white)
                        "ANALYZING" ->
                            DocumentStatusStyle("分析中", R.color.step_completed, R.color.success_green)
                        "FAILED" ->
                            DocumentStatusStyle("分析失败", R.color.step_failed, R.color.error_red)
                        else -> null
                    }
                    // Statuses outside the three groups, null included, leave the badge hidden.
                    if (statusStyle != null) {
                        val statusView = holder.binding.tvNoteStatus as TextView
                        statusView.text = statusStyle.label
                        val context = statusView.context
                        // mutate gives this view its own copy of the drawable's state, so the tint
                        // does not spread to other views that use the same badge drawable.
                        val background = ContextCompat.getDrawable(
                            context,
                            R.drawable.todo_badge_background
                        )?.mutate()
                        if (background != null) {
                            DrawableCompat.setTint(
                                background,
                                ContextCompat.getColor(context, statusStyle.backgroundColorRes)
                            )
                            statusView.background = background
                        } else {
                            // If the drawable cannot be loaded, the badge falls back to a flat
                            // background in the same color.
                            statusView.setBackgroundColor(
                                ContextCompat.getColor(context, statusStyle.backgroundColorRes)
                            )
                        }
                        statusView.setTextColor(ContextCompat.getColor(context, statusStyle.textColorRes))
                        (holder.binding.tvNoteStatus as TextView).visibility = View.VISIBLE
                    }

                    // 显示刷新按钮（只有在分析中时才显示）
                    if (status == "ANALYZING") {
                        refreshView.visibility = View.VISIBLE
                        // Only an ANALYZING document shows the refresh link; every other case
                        // clears the listener, so a recycled view cannot refresh a note it no
                        // longer shows.
                        refreshView.setOnClickListener {
                            onRefreshDocumentStatus(note)
                        }
                    } else {
                        refreshView.setOnClickListener(null)
                    }
                } else {
                    refreshView.setOnClickListener(null)
                }

                // 点击跳转
                (holder.binding.cardNote as CardView).setOnClickListener {
                    // The card click uses the note captured when this row was bound.
                    onItemClick(note)
                }

                // 更多按钮：点击显示菜单
                (holder.binding.ivMore as ImageView).setOnClickListener { view ->
                    val popupMenu = android.widget.PopupMenu(view.context, view)
                    // The menu fetches the note again by the holder's position at click time,
                    // because list updates may have moved rows since bind; NO_POSITION means the
                    // row is being removed or is not laid out yet, so no menu is shown.
                    val clickedPosition = holder.adapterPosition
                    if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    val latestNote = getItem(clickedPosition)
                    popupMenu.menu.add("指定文件夹")
                    popupMenu.menu.add("删除")
                    // Items are matched by title, so these strings must stay identical to the ones
                    // added above; returning true marks the selection as handled.
                    popupMenu.setOnMenuItemClickListener { item ->
                        when (item.title.toString()) {
                            "删除" -> {
                                onDeleteClick(latestNote)
                                true
                            }
                            "指定文件夹" -> {
                                onAssignFolderClick(latestNote)
                                true
                            }
                            else -> false
                        }
                    }
                    popupMenu.show()
                }
            }

            is ViewMoreViewHolder -> {
                // 查看更多按钮不需要绑定数据
            }
        }
    }

    // Gives a relative age from the device clock: under one hour shows 刚刚, under a day whole
    // hours, under a week whole days, and anything older the month and day in the default locale.
    // Example: a diff of 5,400,000 ms (1.5 h) shows 1小时前 because integer division rounds down; a
    // timestamp in the future gives a negative diff and also shows 刚刚.
    private fun formatTime(timestamp: Long): String {
        val diff = System.currentTimeMillis() - timestamp
        return if (diff < 3600000L) {
            "刚刚"
        } else if (diff < 86400000L) {
            "${diff / 3600000}小时前"
        } else if (diff < 604800000L) {
            "${diff / 86400000}天前"
        } else {
            SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(timestamp))
        }
    }

}
