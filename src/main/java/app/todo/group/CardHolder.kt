/*
 * Holds a group adapter and binding; the binding's a_4 view, cast to CardView, is the row.
 */
package app.todo.group

import androidx.cardview.widget.CardView
import androidx.fragment.app.f_2
import androidx.recyclerview.widget.RecyclerView

class CardHolder(
    val adapter: TodoGroupAdapter,
    val binding: f_2
) : RecyclerView.ViewHolder(binding.a_4 as CardView)
