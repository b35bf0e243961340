/*
 * Checks the sign-in calendar of user 7. It asks /users/sign_in_list for the current month and
 * year and shows the reply's total as 共N次. Days of the shown month that have a sign-in get a
 * background and other days get none. Each press of 上月 shows the month before with its own marks.
 * Dates come from the clock at run time, so the checks hold in any month. A cell is found by its
 * text through a depth-first search of the calendar's view tree.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class UserSignInRecordActivityTest extends AppHarness {
    /**
     * JUnit makes a new test instance for each test method, so each test reads the clock anew.
     * Calendar.MONTH counts from 0, so month adds 1 to match the request parameter and the title,
     * e.g. May is 4 there and 5 here.
     */
    final Calendar now = Calendar.getInstance();
    final int year = now.get(Calendar.YEAR);
    final int month = now.get(Calendar.MONTH) + 1;

    @Test
    public void theCalendarMarksThisMonthsSignInsAndShowsTheTotal() throws Exception {
        answer("/users/sign_in_list", "{\"sign_in_total_times\":5,\"sign_in_details\":[{\"sign_in_date\":\""
                + String.format("%d-%02d-02", year, month) + "\"}]}");
        Activity record = open();
        HttpUrl url = request("/users/sign_in_list").getRequestUrl();
        assertEquals("7", url.queryParameter("user_id"));
        assertEquals(String.valueOf(month), url.queryParameter("month"));
        assertEquals(String.valueOf(year), url.queryParameter("year"));
        until(() -> "共5次".equals(text(record, R.id.txt_sign_in_count)));
        assertEquals(year + "年" + month + "月", text(record, R.id.popupwindow_calendar_month));
        // Day 2 of this month is in the reply, so its cell has a background; day 3 is not, so its
        // cell has none.
        assertNotNull(cell(record, "2").getBackground());
        assertNull(cell(record, "3").getBackground());
    }

    @Test
    public void eachMonthShowsTheSignInsOfThatMonth() throws Exception {
        // Steps back at least one month and keeps stepping while the month number is above 9. From
        // November it goes to October and then September (back = 2); from January it goes to
        // December, November, October and September (back = 4); from May it stops at April (back =
        // 1).
        Calendar earlier = (Calendar) now.clone();
        int back = 0;
        do {
            earlier.add(Calendar.MONTH, -1);
            back++;
        } while (earlier.get(Calendar.MONTH) + 1 > 9);
        answer("/users/sign_in_list", "{\"sign_in_total_times\":2,\"sign_in_details\":[{\"sign_in_date\":\""
                + String.format("%d-%02d-05", earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH) + 1)
                + "\"},{\"sign_in_date\":\"" + String.format("%d-%02d-06", year, month) + "\"}]}");
        Activity record = open();
        until(() -> "共2次".equals(text(record, R.id.txt_sign_in_count)));
        // The reply lists day 5 of the earlier month, but the current month's day 5 stays
        // unmarked: only dates of the shown month get a mark.
        assertNull(cell(record, "5").getBackground());
        assertNotNull(cell(record, "6").getBackground());
        // Each press of 上月 moves the calendar back one month, so back presses reach the month
        // chosen above.
        for (int i = 0; i < back; i++) {
            cell(record, "< 上月").performClick();
        }
        assertEquals(earlier.get(Calendar.YEAR) + "年" + (earlier.get(Calendar.MONTH) + 1) + "月",
                text(record, R.id.popupwindow_calendar_month));
        assertNotNull(cell(record, "5").getBackground());
        // Day 6 belongs to the current month, so it has no mark in the earlier one.
        assertNull(cell(record, "6").getBackground());
    }

    /**
     * setup runs the activity through create, start, resume and becoming visible before the test
     * goes on.
     */
    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSignInRecordActivity.class).putExtra("userId", 7);
        return Robolectric.buildActivity(UserSignInRecordActivity.class, intent).setup().get();
    }

    /** The calendar's cell (a day, or a button) showing that text. */
    private static TextView cell(Activity record, String text) {
        return find((ViewGroup) record.findViewById(R.id.popupwindow_calendar), text);
    }

    /**
     * Searches depth-first in child order: a nested group is searched in full before its later
     * siblings. It returns the first TextView whose text equals the given text exactly, or null if
     * none does, so where two cells show the same text the first in tree order wins.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text)
                    : child instanceof TextView && ((TextView) child).getText().toString().equals(text) ? (TextView) child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
