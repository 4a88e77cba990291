/*
 * Chains date and time picking. Once a date is set, it opens a 24-hour TimePickerDialog preset to
 * the initial calendar's hour and minute, and that dialog's CalendarTimeListener finishes writing
 * the value into the DateTimeField.
 */
package app.consent.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final DateTimeField dateTimeField;
    public final Calendar initialCalendar;

    public DatePickerListener(DateTimeField dateTimeField, Calendar initialCalendar) {
        this.dateTimeField = dateTimeField;
        this.initialCalendar = initialCalendar;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar chosenCalendar = Calendar.getInstance();
        // Seconds and milliseconds keep the current clock's values here until CalendarTimeListener
        // clears them.
        chosenCalendar.set(year, month, dayOfMonth, this.initialCalendar.get(11), this.initialCalendar.get(12));
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.dateTimeField.getContext(),
                new CalendarTimeListener(chosenCalendar, this.dateTimeField, year, month, dayOfMonth),
                this.initialCalendar.get(11),
                this.initialCalendar.get(12),
                true);
        // The buttons exist only after show(), so relabelling must follow it. -1 and -2 are the
        // positive and negative buttons, and a null result is skipped.
        timePickerDialog.show();
        TextView buttonPositive = timePickerDialog.getButton(-1);
        if (buttonPositive != null) {
            buttonPositive.setText("确定");
        }
        TextView buttonNegative = timePickerDialog.getButton(-2);
        if (buttonNegative != null) {
            buttonNegative.setText("取消");
        }
    }
}
