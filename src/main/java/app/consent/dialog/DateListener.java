package app.consent.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateListener implements DatePickerDialog.OnDateSetListener {
    public final TodoAlarmDialog dialog;

    public DateListener(TodoAlarmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(this.dialog.selectedTimeMillis);
        // Hour and minute are read before the date fields change so the earlier time of day
        // survives. Fields 1, 2 and 5 are YEAR, 0-based MONTH and DAY_OF_MONTH.
        int hour = instance.get(11);
        int minute = instance.get(12);
        instance.set(1, year);
        instance.set(2, month);
        instance.set(5, dayOfMonth);
        instance.set(11, hour);
        instance.set(12, minute);
        instance.set(13, 0);
        instance.set(14, 0);
        this.dialog.selectedTimeMillis = instance.getTimeInMillis();
        TodoAlarmDialog alarmDialog = this.dialog;
        alarmDialog.refreshDateTimeLabels();
    }
}
