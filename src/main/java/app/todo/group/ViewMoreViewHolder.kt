/*
 * Turns the row view into a centered, transparent "查看更多" text button that calls onViewMoreClick on
 * each tap. The view must be a TextView, or the cast fails when the holder is created.
 */
package app.todo.group

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R

/**
 * 查看更多ViewHolder
 */
class ViewMoreViewHolder(
    itemView: View,
    val onViewMoreClick: () -> Unit
) : RecyclerView.ViewHolder(itemView) {
    init {
        (itemView as TextView).apply {
            text = "查看更多"
            setTextColor(context.getColor(R.color.primary_blue))
            textSize = 14f
            gravity = android.view.Gravity.CENTER
            // Padding is in raw pixels, 48 above and below, so its visual size varies with screen
            // density, while textSize above is in sp.
            setPadding(0, 48, 0, 48)
            background = ColorDrawable(android.graphics.Color.TRANSPARENT)
            setOnClickListener { onViewMoreClick() }
        }
    }
}
