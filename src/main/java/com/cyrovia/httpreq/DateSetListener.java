package com.cyrovia.httpreq;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    private final ExportActivity activity;
    public DateSetListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        TextView dateText = ExportActivity.getDateText(activity);
        dateText.setText(year+"-"+(month+1)+"-"+dayOfMonth);
    }
}
