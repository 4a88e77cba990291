/*
 * Caches a file row's name and metadata text views for a RecyclerView adapter.
 */
package app.document.async

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R

class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * A row layout that lacks either id makes construction throw here.
     */
    val fileNameText: TextView = view.findViewById<TextView>(R.id.tv_file_name)!!
    val fileMetaText: TextView = view.findViewById<TextView>(R.id.tv_file_meta)!!
}
