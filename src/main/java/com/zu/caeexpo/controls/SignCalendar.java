/*
 * Month view built in code: a header with previous/next buttons, a row of weekday names, and a
 * fixed 6x7 grid of 42 day cells. showCalendar lays the chosen month into the grid and styles each
 * day from two maps keyed by zero-padded "yyyy-MM-dd" strings: an explicit background per date,
 * and a set of marks. Changing either map redraws the current month. The buttons move one month
 * and then tell the listener the new year and month. The view starts on the current month.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到日历：一个月的日期表格，标记的日期显示背景；上月/下月切换月份。
 * Dates are "yyyy-MM-dd"; months are 1..12.
 */
public class SignCalendar extends LinearLayout {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private int calendarYear;
    private int calendarMonth;
    /**
     * 日期 -> 背景drawable
     */
    private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
    /**
     * 标记的日期 -> 标记值
     */
    private Map<String, Integer> marks = new HashMap<String, Integer>();
    /**
     * Six rows of seven always suffice. A 31-day month starting on Saturday uses indices 6 through
     * 36, which is 37 cells.
     */
    private TextView[] dayViews = new TextView[42];
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public SignCalendar(Context context) {
        this(context, null);
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        TextView btnPrevious = buildCell(context, header, "< 上月");
        TextView btnNext = buildCell(context, header, "下月 >");
        btnPrevious.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnNext.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        btnPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        addView(header);

        LinearLayout week = new LinearLayout(context);
        for (String name : WEEK_NAMES) {
            buildCell(context, week, name);
        }
        addView(week);

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                dayViews[row * 7 + col] = buildCell(context, line, "");
            }
            addView(line);
        }

        Calendar calendar = Calendar.getInstance();
        showCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    private TextView buildCell(Context context, LinearLayout parent, String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        // Width 0 with weight 1 gives every cell in a row an equal share of the width. The height
        // is a fixed 36dp.
        parent.addView(cell, new LayoutParams(0, Utils.dip2px(36), 1));
        return cell;
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    private void changeMonth(int offset) {
        Calendar calendar = Calendar.getInstance();
        // In lenient mode, Calendar rolls a month outside 0..11 into the next or previous year.
        // From January, offset -1 sets month -1, which reads back as December of the year before.
        calendar.set(calendarYear, calendarMonth - 1 + offset, 1);
        showCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        if (onCalendarDateChangedListener != null)
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
    }

    /**
     * 显示某年某月，month为1..12
     */
    public void showCalendar(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day and other fields, so only the year, the month and day 1
        // decide the weekday.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Sunday is the first column.
        int first = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayViews.length; i++) {
            // Cell i shows day i - first + 1. Indices before day 1 or past the month's length get
            // blank text and no background.
            int day = i - first + 1;
            TextView cell = dayViews[i];
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setBackgroundResource(0);
                continue;
            }
            cell.setText(String.valueOf(day));
            // The key is zero-padded like the map keys. A key stored with an unpadded one-digit
            // month or day never matches.
            String date = String.format("%04d-%02d-%02d", year, month, day);
            // An explicit background takes precedence over a mark on the same date.
            if (dayBgColors.containsKey(date)) {
                cell.setBackgroundResource(dayBgColors.get(date));
            } else if (marks.containsKey(date)) {
                cell.setBackgroundResource(R.drawable.calendar_date_focused);
            } else {
                cell.setBackgroundResource(0);
            }
        }
    }

    /**
     * 设置某一日期(yyyy-MM-dd)的背景
     */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        dayBgColors.put(date, drawableRes);
        showCalendar(calendarYear, calendarMonth);
    }

    /**
     * 标记日期；只取每项的前10个字符(yyyy-MM-dd)
     */
    public void addMarks(List<String> dates, int flag) {
        for (String date : dates) {
            // Keeps only the first 10 characters, so a value with a time after the date marks just
            // that date. The flag is stored, but drawing uses the same drawable for any flag.
            marks.put(date.length() > 10 ? date.substring(0, 10) : date, flag);
        }
        showCalendar(calendarYear, calendarMonth);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
