/*
 * Robolectric tests for the team search screen. The screen first searches with an empty name, and
 * a typed name then replaces the list from page 0. Tapping a row opens that team's home, which
 * loads its info by id. The row's join button sends the join, stores the team and opens the main
 * screen. Paging asks for another page only after a full page of 10. `searches` turns the recorded
 * requests into name and page pairs, and `row` reads a laid-out child.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.controls.AutoLoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zu.caeexpo.TeamHomeActivityTest.scrollToBottom;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TeamSearchActivityTest extends AppHarness {

    @Test
    public void searchOpenATeamsHomeAndJoinItToTheMainScreen() throws Exception {
        login(3, "跑者");
        // This reply serves the search the screen runs on opening, before any name is typed.
        answer("/pao/search", teams(21, 2));
        TeamSearchActivity search = Robolectric.buildActivity(TeamSearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.list_team);
        until(() -> list.getAdapter().getCount() == 2);
        answer("/pao/search", teams(31, 1));
        ((EditText) search.findViewById(R.id.txt_team_name)).setText("晨跑");
        search.findViewById(R.id.btn_team_search).performClick();
        until(() -> list.getAdapter().getCount() == 1);
        // Entry 1 is the second search; entry 0 was the opening search.
        assertEquals("name=晨跑&page=0", searches().get(1));
        View row = row(list, 0);
        assertEquals("晨跑团31", text(row, R.id.txt_team_name));
        assertEquals("广东 深圳", text(row, R.id.txt_team_location));

        // The info reply has no place. The stored team's place checked later must therefore come
        // from the search row.
        answer("/pao/info", "{\"id\":31,\"name\":\"晨跑团31\",\"member_count\":5}");
        row.performClick();
        final Activity home = next(search);
        assertEquals(TeamHomeActivity.class, home.getClass());
        until(() -> "晨跑团31".equals(text(home, R.id.txt_team_name)));
        // The home screen asks for the team's info by the `paotuan_id` of the tapped row.
        assertEquals("paotuan_id=31", request("/pao/info").getRequestUrl().query());

        answer("/pao/add", "null");
        // The row is looked up again on the search screen, which stays open under the home screen,
        // and its join button is tapped.
        row(list, 0).findViewById(R.id.btn_team_join).performClick();
        assertEquals("user_id=3&paotuan_id=31", request("/pao/add").getRequestUrl().query());
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(search).getClass());
        // The stored team comes from the search row: id, name, and the province and city that only
        // the search reply holds.
        assertEquals(31, SingleInstance.getMyTeam().getId());
        assertEquals("晨跑团31", SingleInstance.getMyTeam().getName());
        assertEquals("广东", SingleInstance.getMyTeam().getProvince());
        assertEquals("深圳", SingleInstance.getMyTeam().getCity());
    }

    @Test
    public void aFullPageOfTenAsksForTheNextPageAndFewerDoesNot() throws Exception {
        login(3, "跑者");
        answer("/pao/search", teams(1, 3));
        TeamSearchActivity search = Robolectric.buildActivity(TeamSearchActivity.class).setup().get();
        AutoLoadListView list = (AutoLoadListView) search.findViewById(R.id.list_team);
        until(() -> list.getAdapter().getCount() == 3);
        // This first page has only 3 teams, so the scroll asks for nothing; the final list of four
        // searches shows it.
        scrollToBottom(list);

        answer("/pao/search", teams(1, 10));
        ((EditText) search.findViewById(R.id.txt_team_name)).setText("晨跑");
        search.findViewById(R.id.btn_team_search).performClick();
        until(() -> list.getAdapter().getCount() == 10);
        // The named search returned a full page of 10, so the scroll asks for page 1. That page is
        // again 10, which takes the list to 20.
        scrollToBottom(list);
        until(() -> list.getAdapter().getCount() == 20);
        // Page 1 was full too, so this scroll asks for page 2. The test then waits for exactly
        // four searches.
        scrollToBottom(list);
        until(() -> searches().size() == 4);
        Thread.sleep(300);
        assertEquals(Arrays.asList("name=&page=0", "name=晨跑&page=0", "name=晨跑&page=1", "name=晨跑&page=2"),
                searches());
    }

    /** count teams from id first on, in the server's shape. */
    private static String teams(int first, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int id = first; id < first + count; id++) {
            json.append(id == first ? "" : ",").append("{\"id\":").append(id).append(",\"name\":\"晨跑团").append(id)
                    .append("\",\"province\":\"广东\",\"city\":\"深圳\",\"desc\":\"每天晨跑\",\"member_count\":5}");
        }
        return json.append("]").toString();
    }

    private List<String> searches() {
        List<String> queries = new ArrayList<String>();
        for (RecordedRequest request : requests) {
            HttpUrl url = request.getRequestUrl();
            if (url.encodedPath().equals("/pao/search")) {
                // The empty name of the opening search is recorded as `name=`.
                queries.add("name=" + url.queryParameter("name") + "&page=" + url.queryParameter("page"));
            }
        }
        return queries;
    }

    private static View row(ListView list, int position) {
        // The looper is idled so any pending layout runs before children are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // `getChildAt` indexes only laid-out rows, so the adapter position is shifted by the first
        // visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
