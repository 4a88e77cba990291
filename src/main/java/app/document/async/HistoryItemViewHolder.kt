package app.document.async

import android.widget.LinearLayout
import androidx.appcompat.widget.v3_2
import androidx.recyclerview.widget.v1_2

/**
 * The binding's b must be a LinearLayout, or the cast throws ClassCastException.
 */
class HistoryItemViewHolder(val binding: v3_2) : v1_2(binding.b as LinearLayout)
