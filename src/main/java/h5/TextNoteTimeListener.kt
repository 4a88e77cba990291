/*
 * Ends the due-date picker chain by adding the chosen hour and minute to the Calendar that already
 * holds the picked date. It stores the result in activity.dueDate and shows it in the due-date
 * label.
 */
package h5

import android.app.TimePickerDialog
import com.seltalix.app.R
import com.seltalix.app.ui.text.TextNoteActivity

class TextNoteTimeListener(private val calendar: java.util.Calendar, private val textNoteActivity: TextNoteActivity) :
        TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(timePicker: android.widget.TimePicker, hour: Int, minute: Int) {
        val activity = textNoteActivity
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour)
        calendar.set(java.util.Calendar.MINUTE, minute)
        // Seconds and milliseconds are not reset, so they keep the values from when the Calendar
        // was created.
        activity.dueDate = calendar.time
        activity.dueDate?.let {
            // The pattern uses a 24-hour clock, so hour 14 and minute 5 display as 14:05.
            val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
            activity.binding.dueDateText.text = "📅 ${format.format(it)}"
            activity.binding.dueDateText.setTextColor(activity.getColor(android.R.color.holo_blue_dark))
        } ?: run {
            activity.binding.dueDateText.text = "设置截止日期"
            activity.binding.dueDateText.setTextColor(activity.getColor(R.color.text_secondary))
        }
    }
}
