package app.document.async

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import binding.ItemTodoBinding
import com.seltalix.app.ui.document.DocumentAnalysisReportActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.seltalix.app.utils.UserMapper
import ordering.ComparatorAdapter
import app.coordinator.ViewSortComparator

/**
 * 在后台加载笔记的待办事项，排序后按状态逐项渲染到 [container]。
 * 状态 0：未完成（截止时间在 24 小时内视为紧急）；1：已过期；2：已完成；3：超时后完成。
 */
suspend fun renderTodoList(
    activity: DocumentAnalysisReportActivity,
    noteId: String,
    container: LinearLayout,
) {
    // Only the load runs on Dispatchers.IO; execution returns to the caller's context before any
    // view is touched.
    val todos = withContext(Dispatchers.IO) { TodoLoader(activity, noteId).load() }
    // Clearing first makes a repeated call replace the old rows instead of appending to them.
    container.removeAllViews()
    if (todos.isEmpty()) {
        // createParagraphView may return null, in which case nothing is added and the container
        // stays empty.
        activity.createParagraphView("暂无待办事项", null)?.let { container.addView(it) }
        return
    }
    container.removeAllViews()
    val sorted = todos.sortedWith(ComparatorAdapter(5, ViewSortComparator(7)))
    if (sorted.isEmpty()) {
        activity.createParagraphView("暂无待办事项", null)?.let { container.addView(it) }
    } else {
        for (entity in sorted) {
            // Inflating with a null parent leaves the root without layout params, which is why
            // they are set explicitly before addView.
            val itemBinding = ItemTodoBinding.inflate(activity.getLayoutInflater(), null)
            val actionPathView: View = itemBinding.deleteButton
            val flagView: TextView = itemBinding.flagText
            val contentView: TextView = itemBinding.contentText
            val timeView: TextView = itemBinding.timeText
            val statusView: TextView = itemBinding.statusText
            val alarmIcon: View = itemBinding.alarmButton
            val dividerSlash: View = itemBinding.divider
            val editIcon: View = itemBinding.editButton
            // Branches depend on the enum's declaration order, so reordering its constants
            // silently swaps styles. An ordinal outside 0–3 matches no branch, and the row is
            // added with its inflated defaults.
            when (UserMapper.getTodoStatus(entity).ordinal) {
                0 -> {
                    var isUrgent = false
                    // Urgent means due within the next 24 hours (86,400,000 ms). A due time 3
                    // hours ahead differs by 10,800,000, so it is urgent. A past due time gives a
                    // negative difference and is not urgent, and a null dueDate leaves isUrgent
                    // false.
                    entity.dueDate?.let { due ->
                        isUrgent = due - System.currentTimeMillis() < 86_400_000L && due - System.currentTimeMillis() > 0L
                    }
                    flagView.setText("🚩")
                    flagView.setTextColor(Color.parseColor("#EF4444"))
                    // The flag is made non-clickable in every branch.
                    flagView.setOnClickListener(null)
                    contentView.setText(entity.content)
                    contentView.setTextColor(if (isUrgent) Color.parseColor("#DC2626") else Color.parseColor("#333333"))
                    // Clears the strikethrough flag that the finished and overdue branches add.
                    contentView.setPaintFlags(contentView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv())
                    if (isUrgent) {
                        statusView.setText("⚠️紧急")
                        statusView.setTextColor(Color.parseColor("#DC2626"))
                        statusView.setVisibility(View.VISIBLE)
                    } else {
                        statusView.setVisibility(View.GONE)
                    }
                    timeView.setText(DocumentAnalysisReportActivity.highlightRules(entity.dueDate))
                    timeView.setTextColor(if (isUrgent) Color.parseColor("#DC2626") else Color.parseColor("#666666"))
                    alarmIcon.setVisibility(if (entity.alarmId != null) View.GONE else View.VISIBLE)
                    // Action codes differ across branches: 2–4 for pending, 7 for overdue, 0–1 for
                    // completed and 5–6 for late-completed. The same button therefore passes a
                    // different code depending on status, and new branches need codes kept
                    // consistent with the listener.
                    alarmIcon.setOnClickListener(TodoActionClickListener(activity, entity, 2))
                    dividerSlash.setVisibility(View.GONE)
                    editIcon.setVisibility(View.VISIBLE)
                    editIcon.setOnClickListener(TodoActionClickListener(activity, entity, 3))
                    actionPathView.setVisibility(View.VISIBLE)
                    actionPathView.setOnClickListener(TodoActionClickListener(activity, entity, 4))
                }
                1 -> {
                    flagView.setText("🚩")
                    flagView.setTextColor(Color.parseColor("#CCCCCC"))
                    flagView.setOnClickListener(null)
                    contentView.setText(entity.content)
                    contentView.setTextColor(Color.parseColor("#CCCCCC"))
                    // OR-ing keeps the existing paint flags and adds strikethrough.
                    contentView.setPaintFlags(contentView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                    statusView.setVisibility(View.VISIBLE)
                    statusView.setText("❗已过期")
                    statusView.setTextColor(Color.parseColor("#F59E0B"))
                    timeView.setText(DocumentAnalysisReportActivity.highlightRules(entity.dueDate))
                    timeView.setTextColor(Color.parseColor("#CCCCCC"))
                    // Non-pending rows hide the alarm button and drop its listener, so it cannot
                    // be triggered.
                    alarmIcon.setVisibility(View.GONE)
                    alarmIcon.setOnClickListener(null)
                    dividerSlash.setVisibility(View.GONE)
                    // Overdue rows hide the edit button, leaving only the delete-position button
                    // with code 7.
                    editIcon.setVisibility(View.GONE)
                    actionPathView.setVisibility(View.VISIBLE)
                    actionPathView.setOnClickListener(TodoActionClickListener(activity, entity, 7))
                }
                2 -> {
                    flagView.setText("🚩")
                    flagView.setTextColor(Color.parseColor("#CCCCCC"))
                    flagView.setOnClickListener(null)
                    contentView.setText(entity.content)
                    contentView.setTextColor(Color.parseColor("#CCCCCC"))
                    contentView.setPaintFlags(contentView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                    statusView.setVisibility(View.VISIBLE)
                    statusView.setText("✓已完成")
                    statusView.setTextColor(Color.parseColor("#10B981"))
                    timeView.setText(DocumentAnalysisReportActivity.highlightRules(entity.dueDate))
                    timeView.setTextColor(Color.parseColor("#CCCCCC"))
                    alarmIcon.setVisibility(View.GONE)
                    alarmIcon.setOnClickListener(null)
                    // The divider shows only in the two completed branches, where both edit and
                    // delete buttons are visible.
                    dividerSlash.setVisibility(View.VISIBLE)
                    editIcon.setVisibility(View.VISIBLE)
                    editIcon.setOnClickListener(TodoActionClickListener(activity, entity, 0))
                    actionPathView.setVisibility(View.VISIBLE)
                    actionPathView.setOnClickListener(TodoActionClickListener(activity, entity, 1))
                }
                3 -> {
                    flagView.setText("🚩")
                    flagView.setTextColor(Color.parseColor("#CCCCCC"))
                    flagView.setOnClickListener(null)
                    contentView.setText(entity.content)
                    contentView.setTextColor(Color.parseColor("#CCCCCC"))
                    contentView.setPaintFlags(contentView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                    statusView.setVisibility(View.VISIBLE)
                    statusView.setText("✓已完成（超时）")
                    statusView.setTextColor(Color.parseColor("#10B981"))
                    timeView.setText(DocumentAnalysisReportActivity.highlightRules(entity.dueDate))
                    timeView.setTextColor(Color.parseColor("#CCCCCC"))
                    alarmIcon.setVisibility(View.GONE)
                    alarmIcon.setOnClickListener(null)
                    dividerSlash.setVisibility(View.VISIBLE)
                    editIcon.setVisibility(View.VISIBLE)
                    editIcon.setOnClickListener(TodoActionClickListener(activity, entity, 5))
                    actionPathView.setVisibility(View.VISIBLE)
                    actionPathView.setOnClickListener(TodoActionClickListener(activity, entity, 6))
                }
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the 8 dp bottom margin
            // spaces consecutive rows.
            val lp = LinearLayout.LayoutParams(-1, -2)
            lp.setMargins(0, 0, 0, activity.dpToPx(8.0f))
            itemBinding.root.setLayoutParams(lp)
            container.addView(itemBinding.root)
        }
    }
}
