/*
 * Checks that the run-record screen for user 7 asks /users/info with user_id=7 and shows the one
 * run of the reply as a row. The row holds its number, start time, duration, miles and speed.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class UserRunRecordActivityTest extends AppHarness {

    @Test
    public void eachRunIsListedWithItsTimeMilesAndSpeed() throws Exception {
        answer("/users/info", "{\"user_info\":{\"id\":7},\"run_record\":[{\"start_run_time\":\"2024-05-01 08:00:00\","
                + "\"end_run_time\":\"2024-05-01 08:30:00\",\"run_miles\":5}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRunRecordActivity.class).putExtra("userId", 7);
        Activity records = Robolectric.buildActivity(UserRunRecordActivity.class, intent).setup().get();
        assertEquals("7", request("/users/info").getRequestUrl().queryParameter("user_id"));
        ListView list = (ListView) records.findViewById(R.id.list_run_record);
        until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows 1 although the run in the reply has no id of its own.
        assertEquals("1", text(row, R.id.txt_id));
        assertEquals("2024-05-01 08:00:00", text(row, R.id.txt_run_start_time));
        // The end-time view holds the run's length, 08:00:00 to 08:30:00 giving 00:30:00, not the
        // end time of the reply.
        assertEquals("00:30:00", text(row, R.id.txt_run_end_time));
        assertEquals("5.00", text(row, R.id.txt_run_miles));
        // 5 over half an hour: 5 / 0.5 h = 10, shown with two decimals.
        assertEquals("10.00", text(row, R.id.txt_run_speed));
    }
}
