/*
 * Stores the picked date in the shared Calendar, then opens a 24-hour time picker seeded with that
 * Calendar's current hour and minute. The same Calendar is passed on to TextNoteTimeListener.
 */
package h5

import android.app.TimePickerDialog
import com.seltalix.app.ui.text.TextNoteActivity

class TextNoteDateListener(private val calendar: java.util.Calendar, private val textNoteActivity: TextNoteActivity) :
        android.app.DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: android.widget.DatePicker, year: Int, month: Int, day: Int) {
        val activity = textNoteActivity
        val calendar = calendar
        // The month arrives zero-based from the picker, matching what Calendar.set expects.
        calendar.set(year, month, day)
        TimePickerDialog(
                        activity,
                        TextNoteTimeListener(calendar, activity),
                        calendar[java.util.Calendar.HOUR_OF_DAY],
                        calendar[java.util.Calendar.MINUTE],
                        true
                )
                .show()
    }
}
