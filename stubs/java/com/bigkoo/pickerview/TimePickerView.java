// Stand-in for the pickerview library's TimePickerView (not served by a registry): Android's date dialog.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type { ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Calendar time = Calendar.getInstance();
    private int startYear = 1900, endYear = 2100;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    /**
     * The type is ignored: unlike the library, which also picks hours and minutes for ALL or
     * HOURS_MINS, only a date is asked, with hour, minute and second zero.
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, (view, y, m, d) -> {
            Calendar c = Calendar.getInstance();
            c.set(y, m, d, 0, 0, 0);
            if (listener != null) listener.onTimeSelect(c.getTime());
        }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        min.set(startYear, 0, 1);
        Calendar max = Calendar.getInstance();
        max.set(endYear, 11, 31);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
