package androidx.fragment.app

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * Binding of layout item_todo_group under its shrunk name (not a fragment library class): the card, the note's
 * icon, its todos list, time and title. TodoGroupAdapter looks the views up and builds it.
 */
class f_2(
    @JvmField val a_4: CardView,
    @JvmField val b: ImageView,
    @JvmField val c: RecyclerView,
    @JvmField val d: TextView,
    @JvmField val e: TextView
)
