/*
 * Holds the time, quantity and remark views of one quota log row, looked up once when the holder
 * is created.
 */
package app.quota.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R

/**
 * 配额明细ViewHolder
 */
class QuotaLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The !! makes construction fail at once if the row layout lacks one of these ids.
     */
    val timeView: TextView = itemView.findViewById<TextView>(R.id.tv_time)!!
    val quantityView: TextView = itemView.findViewById<TextView>(R.id.tv_quantity)!!
    val remarkView: TextView = itemView.findViewById<TextView>(R.id.tv_remark)!!

}
