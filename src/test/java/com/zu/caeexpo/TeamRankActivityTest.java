/*
 * Robolectric tests for the team ranking screen. The period buttons set the `orderby` sent with
 * each page. Rows show figures taken from the `teams` JSON, and tapping a row opens that team's
 * home. Full pages of 10 lead to a next page. A reply for a period that has already been replaced
 * does not add rows. Each check waits for the list through the shared `rows` helper and reads the
 * latest request to `/pao/paiming`.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zu.caeexpo.controls.AutoLoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zu.caeexpo.TeamHomeActivityTest.last;
import static com.zu.caeexpo.TeamHomeActivityTest.rows;
import static com.zu.caeexpo.TeamHomeActivityTest.scrollToBottom;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TeamRankActivityTest extends AppHarness {

    @Test
    public void teamsAreRankedByPeriodAndARowOpensThatTeam() throws Exception {
        login(7, "张三");
        answer("/pao/paiming", teams(4, 2));
        Activity screen = Robolectric.buildActivity(TeamRankActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_team_rank);
        until(rows(list, 2));
        // The screen opens on the week order at page 0.
        assertEquals("orderby=paiming_7&page=0", last(requests, "/pao/paiming").encodedQuery());
        // Position 1 is team 5 of `teams(4, 2)`.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("跑团5", text(row, R.id.txt_rank_team_name));
        // The rank shown follows the week order: `paiming_7` is 5 + 10 = 15.
        assertEquals("15", text(row, R.id.txt_rank_no));
        // Week miles are 5 / 2 in integer division, which is 2. Total miles are 10 × 5 = 50, and
        // the rate 0.05 shows as 5.00%.
        assertEquals("里程: 2.00公里", text(row, R.id.txt_rank_mileage));
        assertEquals("累计: 50.00公里", text(row, R.id.txt_rank_total_mileage));
        assertEquals("完成率: 5.00%", text(row, R.id.txt_rank_rate));
        assertEquals("5", text(row, R.id.txt_rank_total_no));
        // Month miles for team 5 are 5 + 8 = 13; the total stays 50.
        assertEquals("里程: 13.00公里", rankBy(screen, R.id.btn_team_rank_month, "paiming_30"));
        assertEquals("里程: 50.00公里", rankBy(screen, R.id.btn_team_rank_total, "paiming"));

        // The click goes to a row built by the adapter, so the handler that opens the team is
        // attached to the row view.
        list.getAdapter().getView(1, null, list).performClick();
        Activity home = next(screen);
        assertEquals(TeamHomeActivity.class, home.getClass());
        assertEquals(5, home.getIntent().getIntExtra("teamId", 0));
    }

    @Test
    public void aFullPageOfTeamsAsksForTheNext() throws Exception {
        login(7, "张三");
        answer("/pao/paiming", teams(1, 10));
        Activity screen = Robolectric.buildActivity(TeamRankActivity.class).setup().get();
        AutoLoadListView list = (AutoLoadListView) screen.findViewById(R.id.list_team_rank);
        until(rows(list, 10));
        answer("/pao/paiming", teams(11, 3));
        scrollToBottom(list);
        until(rows(list, 13));
        scrollToBottom(list);
        Thread.sleep(300);
        // The short second page of 3 stops further loads, so the last request is still page 1.
        assertEquals("orderby=paiming_7&page=1", last(requests, "/pao/paiming").encodedQuery());
    }

    @Test
    public void aLateAnswerForAnEarlierPeriodIsDropped() throws Exception {
        login(7, "张三");
        answer("/pao/paiming", teams(4, 2));
        Activity screen = Robolectric.buildActivity(TeamRankActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_team_rank);
        until(rows(list, 2));
        // the total is picked before the month's answer has come back
        screen.findViewById(R.id.btn_team_rank_month).performClick();
        // Both taps come before the month reply arrives. Every reply is the same two teams, so the
        // count decides the result.
        screen.findViewById(R.id.btn_team_rank_total).performClick();
        until(rows(list, 2));
        Thread.sleep(300);
        // After the pause, the looper runs any reply that arrived late. A count of 2 rather than 4
        // shows the month reply was not added to the total list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getCount());
    }

    /** Picks a period: the order sent, and the second row's miles shown. */
    private String rankBy(Activity screen, int button, String order) throws Exception {
        screen.findViewById(button).performClick();
        ListView list = (ListView) screen.findViewById(R.id.list_team_rank);
        until(rows(list, 2));
        // `encodedQuery` also fixes the order: `orderby` first, then `page`.
        assertEquals("orderby=" + order + "&page=0", last(requests, "/pao/paiming").encodedQuery());
        return text(list.getAdapter().getView(1, null, list), R.id.txt_rank_mileage);
    }

    /** Teams id.., ranked id overall, id + 10 this week, id + 20 this month; 10 * id km in all. */
    static String teams(int firstId, int n) {
        StringBuilder json = new StringBuilder("[");
        for (int id = firstId; id < firstId + n; id++) {
            // Week miles use integer division and both rates use `id / 100.0`; for example, id 5
            // gives 2 and 0.05.
            json.append(id > firstId ? "," : "").append("{\"id\":").append(id).append(",\"name\":\"跑团").append(id)
                    .append("\",\"paiming\":").append(id).append(",\"paiming_7\":").append(id + 10)
                    .append(",\"paiming_30\":").append(id + 20).append(",\"total_miles\":").append(10 * id)
                    .append(",\"total_miles_7\":").append(id / 2).append(",\"total_miles_30\":").append(id + 8)
                    .append(",\"complete_rate\":").append(id / 100.0).append(",\"process\":").append(id / 100.0).append("}");
        }
        return json.append("]").toString();
    }
}
