/*
 * Binds a list of DocumentFileItem into rows of the item_audio_file layout, each showing the name,
 * a size plus added-date line, and a click handler that passes the item to the onClick callback.
 */
package app.document.async

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.R
import app.quota.DocumentFileItem
import java.util.Date
import java.util.Locale

/**
 * File list adapter for audio files
 */

class AudioFileAdapter(
    val inputPanel: DocumentCategoryFragment,
    context: Context,
    val items: List<DocumentFileItem>,
    onClick: (DocumentFileItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val onClick: (DocumentFileItem) -> Unit = onClick

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        manager: Int
    ) {
        // The cast holds because onCreateViewHolder only ever creates FileViewHolder.
        holder as FileViewHolder
        val rapidViewer = items[manager]
        holder.fileNameText.text = rapidViewer.displayName
        
        val size = rapidViewer.sizeBytes
        // Sizes of 0 or below show as unknown; e.g. 1536 bytes gives 1.5 KB, 2621440 gives 2.5 MB
        // and 900 gives 900 B.
        val sizeText = if (size <= 0L) {
            "未知大小"
        } else if (size >= 1048576L) {
            String.format(Locale.getDefault(), "%.1f MB", size / 1024.0f / 1024.0f)
        } else if (size >= 1024L) {
            String.format(Locale.getDefault(), "%.1f KB", size / 1024.0f)
        } else {
            "$size B"
        }
        // dateAddedSec is in seconds, so it is multiplied by 1000 for Date before the fragment's
        // dateFormat renders it.
        val fileSize = sizeText + " · " + inputPanel.dateFormat.format(Date(rapidViewer.dateAddedSec * 1000))
        holder.fileMetaText.text = fileSize
        
        holder.itemView.setOnClickListener { onClick(rapidViewer) }
        
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        accountManager: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_audio_file, parent, false)
        return FileViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
