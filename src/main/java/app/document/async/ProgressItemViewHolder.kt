/*
 * Holds one Q&A message row. The binding root must be a LinearLayout, or the cast throws
 * ClassCastException.
 */
package app.document.async

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.seltalix.app.databinding.ItemQaMessageBinding

class ProgressItemViewHolder(val binding: ItemQaMessageBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
