package app.document.async

import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.databinding.ItemQaMessageBinding

/**
 * Holds one Q&A chat row.
 */
class HistoryItemViewHolder(val binding: ItemQaMessageBinding) : RecyclerView.ViewHolder(binding.root)
