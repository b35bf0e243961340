/*
 * Tests MainActivity's activity tab. The tab loads /creative/list pages into a list, opens a
 * detail screen with a web view when a row is tapped, and deletes an activity after a
 * confirmation. It asks for the next page only after a full page of ten. activities() builds the
 * JSON list the server returns: its first entry is created by user 7 and the rest by user 8.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.controls.AutoLoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;

import static com.zu.caeexpo.TeamHomeActivityTest.scrollToBottom;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityFragmentTest extends AppHarness {

    /** Activities first..first+count-1, the first one created by user 7. */
    static String activities(int first, int count) {
        // For example, activities(1, 2) gives ids 1 and 2, with creater_id 7 and then 8.
        StringBuilder json = new StringBuilder("[");
        for (int id = first; id < first + count; id++) {
            json.append(id == first ? "" : ",").append("{\"id\":").append(id).append(",\"name\":\"活动").append(id)
                    .append("\",\"province\":\"北京\",\"city\":\"朝阳\",\"place\":\"奥森\",\"start_time\":\"2024-05-01 08:00:00\"")
                    .append(",\"end_time\":\"2024-05-02 08:00:00\",\"leave_time\":\"3天\",\"state\":\"报名中\",\"members\":12")
                    .append(",\"creater_id\":").append(id == first ? 7 : 8).append("}");
        }
        return json.append("]").toString();
    }

    @Test
    public void theActivityTabListsOpensAndDeletesActivities() throws Exception {
        login(7, "张三");
        // Menu 1 makes MainActivity open on the activity tab.
        SingleInstance.setLastMainMenu(1);
        answer("/creative/list", activities(1, 2));
        answer("/creative/del", "null");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first request is page 0 with user_id 0, although user 7 is logged in.
        assertEquals("/creative/list?user_id=0&page=0", request("/creative/list").getPath());
        ListView list = (ListView) main.findViewById(R.id.list_activity);
        until(() -> list.getAdapter().getCount() == 2);
        // Builds the row views so rows can be found by their text.
        shadowOf(list).populateItems();
        // Activity 2 was created by user 8, so its delete button is hidden.
        assertEquals(View.GONE, shadowOf(list).findItemContainingText("活动2").findViewById(R.id.btn_activity_delete).getVisibility());

        shadowOf(list).performItemClick(1);
        Activity detail = next(main);
        assertEquals("活动2", text(detail, R.id.txt_top_title));
        // The detail's web view loads the activity's page from the same server.
        assertEquals(server.url("/creative/page?creative_id=2").toString(),
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Activity 1 was created by user 7; confirming its deletion sends both its id and the
        // creator's id.
        shadowOf(list).findItemContainingText("活动1").findViewById(R.id.btn_activity_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HttpUrl delete = request("/creative/del").getRequestUrl();
        assertEquals("1", delete.queryParameter("creative_id"));
        assertEquals("7", delete.queryParameter("creater_id"));
        // The row goes once the deletion is answered.
        until(() -> list.getAdapter().getCount() == 1);

        main.findViewById(R.id.raido_consultation).performClick();
        ShadowLooper.idleMainLooper();
        // With nothing to show, the tab shows the no-data text 暂无咨询.
        assertEquals("暂无咨询", text(main, R.id.txt_none_data));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_none_data).getVisibility());
    }

    @Test
    public void onlyAFullPageOfTenAsksForTheNextPage() throws Exception {
        login(7, "张三");
        SingleInstance.setLastMainMenu(1);
        answer("/creative/list", activities(1, 10));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoLoadListView list = (AutoLoadListView) main.findViewById(R.id.list_activity);
        // Ten rows make a full page.
        until(() -> list.getAdapter().getCount() == 10);
        // The answer is replaced before scrolling, so page 1 returns 3 rows.
        answer("/creative/list", activities(11, 3));
        // a second stop at the bottom while page 1 is pending asks for no other page
        list.setSelection(9);
        ShadowLooper.idleMainLooper();
        // Two idle scroll states at the bottom while page 1 is pending must not ask for any other
        // page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> list.getAdapter().getCount() == 13);
        // Three rows is a short page, so reaching the bottom must ask for nothing; the sleep gives
        // a stray request time to arrive.
        scrollToBottom(list);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Exactly pages 0 and 1 were requested, in that order.
        assertEquals(Arrays.asList("0", "1"), requests.stream().filter(r -> r.getPath().startsWith("/creative/list"))
                .map(r -> r.getRequestUrl().queryParameter("page")).collect(Collectors.toList()));
    }
}
