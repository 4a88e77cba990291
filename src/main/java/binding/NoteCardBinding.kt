package binding

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView

/** Binding of layout item_note_card; NoteListAdapter looks its views up and builds it. */
class NoteCardBinding(
    val cardNote: CardView,
    val ivMore: ImageView,
    val ivNoteType: ImageView,
    val tvNoteDuration: TextView,
    val tvNoteScenario: TextView,
    val tvNoteStatus: TextView,
    val tvNoteTime: TextView,
    val tvNoteTitle: TextView,
    val tvNoteTodos: TextView,
    val tvRefreshStatus: TextView
) {
    val root: CardView get() = cardNote
}
