/*
 * Receives a time from a TimePickerDialog, writes it into a calendar that already carries the
 * chosen date, and stores the result in a DateTimeField as epoch milliseconds before refreshing
 * its label.
 */
package app.consent.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

public final class CalendarTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final Calendar calendar;
    public final DateTimeField dateTimeField;

    public CalendarTimeListener(Calendar calendar, DateTimeField dateTimeField, int year, int month, int dayOfMonth) {
        this.calendar = calendar;
        this.dateTimeField = dateTimeField;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        Calendar calendar = this.calendar;
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so clearing the last
        // two puts the stored time exactly on the minute.
        calendar.set(11, hourOfDay);
        calendar.set(12, minute);
        calendar.set(13, 0);
        calendar.set(14, 0);
        this.dateTimeField.setTimeMillis(Long.valueOf(calendar.getTimeInMillis()));
        DateTimeField dateTimeField = this.dateTimeField;
        dateTimeField.updateLabel();
    }
}
