/*
 * Checks that the screen of a user's activities, opened with userId 7, shows the title 参加的活动 and
 * asks /creative/list for that user's first page (page=0). It then waits until the list holds the
 * two activities of the reply and finds one named 活动6 among the rows.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class UserActRecordActivityTest extends AppHarness {

    @Test
    public void theUsersActivitiesAreListed() throws Exception {
        answer("/creative/list", MainActivityFragmentTest.activities(5, 2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActRecordActivity.class).putExtra("userId", 7);
        Activity records = Robolectric.buildActivity(UserActRecordActivity.class, intent).setup().get();
        assertEquals("参加的活动", text(records, R.id.txt_top_title));
        assertEquals("/creative/list?user_id=7&page=0", request("/creative/list").getPath());
        ListView list = (ListView) records.findViewById(R.id.list_activity);
        // The adapter fills only after the reply comes in, so the test waits for two rows before
        // it looks at them.
        until(() -> list.getAdapter().getCount() == 2);
        // Robolectric builds no row views for a list until it is laid out; populateItems builds
        // them so that findItemContainingText has views to search.
        shadowOf(list).populateItems();
        assertNotNull(shadowOf(list).findItemContainingText("活动6"));
    }
}
