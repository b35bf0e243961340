/*
 * Dialog holding two DatePickers, inflated from a layout, that both start at the same given date.
 * Pressing OK passes both chosen dates to a listener in one call. Cancel has no listener and only
 * closes the dialog. The day columns can be hidden so that only year and month are picked.
 */
package com.zu.caeexpo.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.zu.caeexpo.R;

/**
 * 开始、结束两个日期的选择对话框
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker startDatePicker;
    private final DatePicker endDatePicker;
    private final OnDateSetListener callBack;

    /**
     * month is 0-based, as Calendar and DatePicker give it. With isDayVisible false only year
     * and month are shown; the day stays the one given.
     */
    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack,
                                  int year, int monthOfYear, int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        this.callBack = callBack;

        setTitle("选择日期");
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_double_date_picker, null);
        setView(view);
        startDatePicker = (DatePicker) view.findViewById(R.id.datePickerStart);
        endDatePicker = (DatePicker) view.findViewById(R.id.datePickerEnd);
        startDatePicker.init(year, monthOfYear, dayOfMonth, null);
        endDatePicker.init(year, monthOfYear, dayOfMonth, null);

        if (!isDayVisible) {
            hideDay(startDatePicker);
            hideDay(endDatePicker);
        }
    }

    private void hideDay(DatePicker datePicker) {
        // Looks up the framework's internal "day" spinner id by name. If the platform picker has
        // no such view, getIdentifier yields 0, nothing is found, and the picker is left
        // unchanged.
        View day = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            // clearFocus commits a value still being typed into a picker field, so the callback
            // receives the edited number rather than the earlier one.
            startDatePicker.clearFocus();
            endDatePicker.clearFocus();
            // Months are passed 0-based, as DatePicker returns them, so March arrives as 2. No
            // order between the start and end dates is enforced.
            callBack.onDateSet(startDatePicker, startDatePicker.getYear(), startDatePicker.getMonth(),
                    startDatePicker.getDayOfMonth(), endDatePicker, endDatePicker.getYear(),
                    endDatePicker.getMonth(), endDatePicker.getDayOfMonth());
        }
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }
}
