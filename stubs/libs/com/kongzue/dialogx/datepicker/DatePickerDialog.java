// Stand-in for DialogX's date picker (com.kongzue.dialogx.datepicker, not served here): a dialog
// on DialogX's top activity with Android's DatePicker, limited to the max date; "确定" reports the
// date (month 1-based).
package com.kongzue.dialogx.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;

import com.kongzue.dialogx.datepicker.interfaces.OnDateSelected;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerDialog {
    private Calendar max;
    private final Calendar selected = Calendar.getInstance();

    public static DatePickerDialog build() {
        return new DatePickerDialog();
    }

    /** month is 1-based. */
    public DatePickerDialog setMaxTime(int year, int month, int day) {
        max = Calendar.getInstance();
        max.set(year, month - 1, day, 23, 59, 59);
        return this;
    }

    /** month is 1-based. */
    public DatePickerDialog setDefaultSelect(int year, int month, int day) {
        selected.set(year, month - 1, day);
        return this;
    }

    public DatePickerDialog show(final OnDateSelected listener) {
        Activity activity = BaseDialog.getTopActivity();
        if (activity == null) {
            return this;
        }
        final DatePicker picker = new DatePicker(activity);
        if (max != null) {
            picker.setMaxDate(max.getTimeInMillis());
        }
        picker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH), null);
        // A plain AlertDialog with Android's calendar DatePicker takes the place of DialogX's
        // bottom-dialog wheel picker, so it follows the system dialog style and not DialogX's.
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton("确定", (dialog, which) -> {
                    int year = picker.getYear();
                    int month = picker.getMonth() + 1;
                    int day = picker.getDayOfMonth();
                    listener.onSelect(String.format(Locale.US, "%d-%02d-%02d", year, month, day), year, month, day);
                })
                .setNegativeButton("取消", null)
                .show();
        return this;
    }
}
