/*
 * Drives one RecyclerView list in one of three modes fixed at construction: mode 0 binds folder
 * chips, mode 1 binds folder management rows, and any other mode binds quota usage log entries.
 * Items are untyped, so each bind casts getItem to Folder or QuotaUsageLogResponse and casts the
 * holder to the class created for that mode; an item from another mode fails at that cast. The
 * extra field is shared state whose meaning depends on mode: mode 0 reads it as the selected
 * folder id, and mode 1 reads it as the delete callback. appendItems grows the list by submitting
 * a new copy.
 */
package app.todo.group

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.q0_2
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.quota.FolderColors
import app.quota.ui.QuotaLogViewHolder
import com.seltalix.app.R
import com.seltalix.app.data.api.QuotaUsageLogResponse
import com.seltalix.app.data.model.Folder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

class FolderListAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Picks the layout, the holder class and the bind branch; it never changes after construction,
     * so every holder in one adapter has the same class.
     */
    val mode: Int
    /**
     * Stored untyped and cast where it is used: to (Folder) -> Unit in modes 0 and 1, and to
     * (QuotaUsageLogResponse) -> Unit when a quota row is clicked.
     */
    val onItemClick: Function1<*, *>
    /**
     * Mode 2 stores a SimpleDateFormat here. The field is a public var; mode 0 binding reads it as
     * String?, and a null value matches no folder id.
     */
    var extra: Any? = null
    
    /**
     * The diff callback receives 4 for mode 2 and 0 for any other mode. Mode 1 holders need extra
     * to be the delete callback, which only the second constructor sets.
     */
    constructor(mode: Int, onItemClick: Function1<*, *>) : super(FolderDiffCallback(if (mode == 2) 4 else 0)) {
        this.mode = mode
        this.onItemClick = onItemClick
        if (mode == 2) {
            this.extra = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
        }
    }
    
    /**
     * Fixes mode 1, passes 1 to the diff callback and keeps the delete callback in extra so
     * onCreateViewHolder can hand it to FolderViewHolder2.
     */
    constructor(onFolderClick: (Folder) -> Unit, onDeleteClick: (Folder) -> Unit) : super(FolderDiffCallback(1)) {
        this.mode = 1
        this.onItemClick = onFolderClick
        this.extra = onDeleteClick
    }

    /**
     * viewType is ignored; the mode alone picks the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_folder_chip, parent, false) as View
                FolderViewHolder(this, itemView, onItemClick as (Folder) -> Unit)
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_folder_management, parent, false) as View
                FolderViewHolder2(itemView, onItemClick as (Folder) -> Unit, extra as (Folder) -> Unit)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_quota_log, parent, false) as View
                // QuotaLogViewHolder receives only the view; its click handling is attached in
                // onBindViewHolder.
                QuotaLogViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val folderHolder = holder as FolderViewHolder
                val folder = getItem(position) as Folder
                val context = folderHolder.itemView.context
                
                val noteCount = folder.filteredCount
                
                val textColor = ContextCompat.getColor(context, R.color.text_primary)
                
                // 设置文件夹名称
                folderHolder.folderName.apply {
                    // Names longer than six characters are cut to six plus "...". A 13-character
                    // name shows its first 6 characters followed by "...", while a 6-character
                    // name is shown whole.
                    val displayName = if (folder.name.length > 6) {
                        folder.name.take(6) + "..."
                    } else {
                        folder.name
                    }
                    this.text = displayName
                    setTextColor(textColor)
                }
                
                // 设置笔记数量（右下角）
                folderHolder.noteCount.apply {
                    // The count comes from filteredCount, not the noteCount used in mode 1, and is
                    // wrapped in parentheses, so 5 shows as "(5)".
                    val countText = "($noteCount)"
                    visibility = View.VISIBLE
                    this.text = countText
                    setTextColor(textColor)
                }
                
                // 设置文件夹图标颜色，位置无效时回退为 0
                val folderIconColor = run {
                    // -1 is RecyclerView.NO_POSITION, which is returned while the holder has no
                    // adapter position.
                    val safeAdapterPosition = folderHolder.absoluteAdapterPosition.takeIf { it != -1 } ?: 0
                    FolderColors.folderColor(folder, safeAdapterPosition)
                }
                folderHolder.icon.apply {
                    // 获取并设置圆形背景
                    val circleBackground = ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_folder_icon_circle
                    )?.mutate()
                    // mutate() gives this view its own drawable state, so the tint does not
                    // recolor other views loaded from the same resource.
                    circleBackground?.let { background ->
                        DrawableCompat.setTint(background, folderIconColor)
                        this.background = background
                    }
                    
                    // 设置图标颜色为白色
                    val iconColor = ContextCompat.getColor(context, android.R.color.white)
                    // The current image is mutated and set again so that the white tint stays
                    // local to this chip.
                    val tintedDrawable = drawable.mutate()
                    DrawableCompat.setTint(tintedDrawable, iconColor)
                    setImageDrawable(tintedDrawable)
                }
                
                // 高亮选中的文件夹
                val isSelected = folder.id == folderHolder.adapter.extra as String?
                val strokeColor = if (isSelected) {
                    // A chip is selected when folder.id equals extra read as String?, which gives
                    // it a visible border and the secondary background.
                    ContextCompat.getColor(context, R.color.border_light)
                } else {
                    ContextCompat.getColor(context, android.R.color.transparent)
                }
                // 1.5 dp is converted to pixels and rounded. Density 2.0 gives 3 px, and density
                // 2.75 gives 4.125, which rounds to 4 px. Unselected chips get 0, so no border is
                // drawn.
                val strokeWidthPx = if (isSelected) {
                    (1.5f * context.resources.displayMetrics.density).roundToInt()
                } else {
                    0
                }
                
                folderHolder.card.apply {
                    strokeWidth = strokeWidthPx
                    setStrokeColor(strokeColor)
                    val backgroundColor = if (isSelected) {
                        ContextCompat.getColor(context, R.color.background_secondary)
                    } else {
                        ContextCompat.getColor(context, R.color.background_card)
                    }
                    setCardBackgroundColor(backgroundColor)
                    // Elevation is set to 0 on every bind, whether or not the chip is selected.
                    cardElevation = 0f
                }
                
                // 设置整个卡片的点击事件
                folderHolder.itemView.setOnClickListener { folderHolder.onFolderClick(folder) }
            }
            1 -> {
                val folderViewHolder = holder as FolderViewHolder2
                val folder = getItem(position) as Folder
                val context = folderViewHolder.itemView.context
                
                // 设置分类名称
                folderViewHolder.nameView.apply {
                    this.text = folder.name
                }
                
                // 设置笔记数量
                folderViewHolder.countView.apply {
                    // noteCount is passed through a format string resource, unlike mode 0, which
                    // shows filteredCount in parentheses.
                    val noteText = context.getString(R.string.category_note_count_format, folder.noteCount)
                    
                    this.text = noteText
                    setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                }
                
                // 设置分类图标颜色，位置无效时回退为 0
                val folderIconColor = run {
                    val safeAdapterPosition = folderViewHolder.absoluteAdapterPosition.takeIf { it != -1 } ?: 0
                    FolderColors.folderColor(folder, safeAdapterPosition)
                }
                folderViewHolder.iconView.apply {
                    val drawable = background
                    // The background color is applied only when the background is a
                    // GradientDrawable; any other background keeps its own color.
                    if (drawable is GradientDrawable) {
                        drawable.setColor(folderIconColor)
                    }
                    // The glyph is drawn white through a color filter, on top of the colored
                    // background.
                    this.setColorFilter(ContextCompat.getColor(context, android.R.color.white))
                }
                
                // 隐藏默认分类的删除按钮（使用visibility占位，保持布局一致）
                if (folder.isDefault) {
                    folderViewHolder.deleteButton.visibility = View.INVISIBLE
                } else {
                    // Both branches are required because holders are recycled: a row bound after a
                    // default folder would otherwise keep its delete button hidden.
                    folderViewHolder.deleteButton.visibility = View.VISIBLE
                }
                
                // 设置文件夹项点击事件
                folderViewHolder.itemView.setOnClickListener(FolderItemClickListener(folderViewHolder, folder, 0))
                
                // 设置编辑按钮点击事件
                folderViewHolder.editButton.setOnClickListener(FolderItemClickListener(folderViewHolder, folder, 1))
                
                // 设置删除按钮点击事件
                folderViewHolder.deleteButton.setOnClickListener(FolderItemClickListener(folderViewHolder, folder, 2))
            }
            else -> {
                val quotaViewHolder = holder as QuotaLogViewHolder
                val item = getItem(position) as QuotaUsageLogResponse
                
                // 设置时间（格式化为日期时间）
                try {
                    // 尝试多种时间格式解析
                    val formatters = listOf(
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()),
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()),
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    )
                    
                    // Becomes true once a pattern yields a date. Patterns are tried in list order.
                    // SimpleDateFormat.parse(String) may stop before the end of the text, so the
                    // first pattern can already accept input that carries milliseconds; the
                    // minute-level output drops them anyway.
                    var parsed = false
                    for (formatter in formatters) {
                        try {
                            // A mismatch throws ParseException, which the catch below absorbs so
                            // that the next pattern is tried.
                            val date = formatter.parse(item.createdAt)
                            if (date != null) {
                                val outputFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                                quotaViewHolder.timeView.text = outputFormatter.format(date)
                                parsed = true
                                break
                            }
                        } catch (e: Exception) {
                            // 继续尝试下一个格式
                        }
                    }
                    
                    if (!parsed) {
                        // 如果解析失败，使用原始字符串
                        quotaViewHolder.timeView.text = item.createdAt
                    }
                } catch (e: Exception) {
                    // 如果解析失败，显示原始字符串
                    quotaViewHolder.timeView.text = item.createdAt
                }
                
                // 判断是增加还是扣除（根据operationType）
                val operationType = item.operationType?.uppercase()?.trim() ?: ""
                val noteId = item.noteId
                val remark = item.remark
                val actionType = item.actionType
                
                // 使用operationType判断（优先级最高）
                val isAddition = when {
                    // operationType has already been upper-cased and trimmed, so " consume"
                    // matches CONSUME; a null type becomes "" and falls through to the fallback.
                    operationType == "CONSUME" -> false  // 消费：减少（-）
                    operationType == "REFUND" -> true    // 退款：增加（+）
                    operationType == "ALLOCATE" -> true  // 分配：增加（+）
                    else -> {
                        // 其他情况使用后备逻辑
                        // noteId以QUOTA_RESET_或PAYMENT_开头表示是增加
                        // remark包含"重置"、"分配"、"购买"、"订阅"等关键词表示是增加
                        (noteId?.startsWith("QUOTA_RESET_") == true) ||
                        (noteId?.startsWith("PAYMENT_") == true) ||
                        (remark?.let { r ->
                            listOf("重置", "分配", "购买", "订阅").any { kw -> r.contains(kw) }
                        } == true)
                    }
                }
                
                // Every row gets a sign. A fallback with no matching noteId prefix and no remark
                // keyword counts as a deduction.
                val sign = if (isAddition) "+" else "-"
                
                // 根据actionType显示不同的单位
                val quantityText = when (actionType) {
                    "TEXT_TO_SPEECH" -> {
                        // 文本转语音：显示字数（durationSeconds字段在TEXT_TO_SPEECH时存储的是字数）
                        "$sign${item.durationSeconds ?: 0}(字)"
                    }
                    "VOICE_RECORDING", "VOICE_FILE_RECORDING" -> {
                        // 语音录制/语音文件录制：显示时长（分钟）
                        val durationMinutes = (item.durationSeconds ?: 0) / 60
                        // 只显示分钟数，不显示秒数
                        "$sign${durationMinutes}分钟"
                    }
                    "DOCUMENT_ANALYSIS" -> {
                        // 文档分析：显示份数（count字段在DOCUMENT_ANALYSIS时存储的是份数）
                        "$sign${item.count ?: 0}份"
                    }
                    else -> {
                        // 其他类型，显示count或durationSeconds
                        "$sign${item.count ?: item.durationSeconds ?: 0}"
                    }
                }
                // Voice durations are integer-divided by 60, so 150 seconds shows as 2 minutes and
                // 59 seconds as 0. The default branch prefers count over durationSeconds and uses
                // 0 when both are null.
                quotaViewHolder.quantityView.text = quantityText
                
                // 设置备注
                val remarkText = when {
                    // Only a reset row whose remark is exactly "配额重置" is relabeled. Other remarks
                    // pass through unchanged, and a null remark shows as empty.
                    noteId?.startsWith("QUOTA_RESET_") == true && remark == "配额重置" -> "配额月度重置"
                    remark != null -> remark
                    else -> ""
                }
                quotaViewHolder.remarkView.apply {
                    this.text = remarkText
                    // The q0_2 object is posted to the remark view's message queue, so it runs
                    // after this bind returns rather than inline.
                    post(q0_2(12, quotaViewHolder, remarkText))
                }
                
                // onItemClick is cast to take a QuotaUsageLogResponse here, so in this mode it
                // must have been built for that type.
                quotaViewHolder.itemView.setOnClickListener { (onItemClick as (QuotaUsageLogResponse) -> Unit)(item) }
            }
        }
    }
    
    /**
     * 追加数据到现有列表
     */
    fun appendItems(newItems: java.util.ArrayList<*>) {
        // currentList is read-only, so it is copied before appending. A new list instance is also
        // needed because ListAdapter ignores a submission of the instance it already holds.
        val currentItems = java.util.ArrayList<Any?>(currentList)
        currentItems.addAll(newItems)
        // The diff runs asynchronously, so currentList includes the appended items only after it
        // completes.
        submitList(currentItems as List<Any>)
    }
}
