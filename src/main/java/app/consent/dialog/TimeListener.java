package app.consent.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

public final class TimeListener implements TimePickerDialog.OnTimeSetListener {
    public final TodoAlarmDialog dialog;

    public TimeListener(TodoAlarmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(this.dialog.selectedTimeMillis);
        // The date fields are read and written back unchanged. Only hour and minute change, and
        // seconds and milliseconds are cleared so the result sits on the minute.
        int year = instance.get(1);
        int month = instance.get(2);
        int dayOfMonth = instance.get(5);
        instance.set(1, year);
        instance.set(2, month);
        instance.set(5, dayOfMonth);
        instance.set(11, hourOfDay);
        instance.set(12, minute);
        instance.set(13, 0);
        instance.set(14, 0);
        this.dialog.selectedTimeMillis = instance.getTimeInMillis();
        TodoAlarmDialog alarmDialog = this.dialog;
        alarmDialog.refreshDateTimeLabels();
    }
}
