package com.cyrovia.httpreq;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final ExportActivity activity;

    public TimeSetListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        TextView timeText = ExportActivity.getTimeText(activity);
        timeText.setText(hourOfDay+":"+minute);
    }
}
