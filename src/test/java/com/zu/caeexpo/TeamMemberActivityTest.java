/*
 * Robolectric tests for the team member screen (0) and the member ranking screen (1). Both are
 * opened through `TeamMemberActivity.startActivity` with team 3, as the team screens open them.
 * The member tests check the search query, how a row formats place and miles, the profile a row
 * opens, and paging by full pages of 10. The ranking tests check the default and picked period
 * orders, figures derived from `members` data, and paging. They use the list helpers from
 * `TeamHomeActivityTest`.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.controls.AutoLoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.HttpUrl;

import static com.zu.caeexpo.MainTeamFragmentTest.TEAM;
import static com.zu.caeexpo.TeamHomeActivityTest.last;
import static com.zu.caeexpo.TeamHomeActivityTest.rows;
import static com.zu.caeexpo.TeamHomeActivityTest.scrollToBottom;
import static org.junit.Assert.assertEquals;

public class TeamMemberActivityTest extends AppHarness {

    @Test
    public void membersAreSearchedByNameAndOpenTheirProfile() throws Exception {
        login(7, "张三");
        answer("/pao/search_members", members(1, 1));
        Activity screen = open(0);
        ListView list = (ListView) screen.findViewById(R.id.list_team_member);
        // the first page, of an empty name, is shown before the search replaces it
        until(rows(list, 1));
        // This second reply serves the search. Member 22 has an empty province, to test the
        // unknown place text.
        answer("/pao/search_members", "[{\"id\":21,\"name\":\"王五\",\"province\":\"北京\",\"city\":\"朝阳\",\"total_miles\":12.345},"
                + "{\"id\":22,\"name\":\"王六\",\"province\":\"\",\"city\":\"上海\",\"total_miles\":1}]");
        ((EditText) screen.findViewById(R.id.txt_search_member_name)).setText("王");
        screen.findViewById(R.id.btn_member_search).performClick();
        until(rows(list, 2));
        HttpUrl search = last(requests, "/pao/search_members");
        // The search sends the typed name, restarts at page 0 and carries the team's id, 3.
        assertEquals("王", search.queryParameter("name"));
        assertEquals("0", search.queryParameter("page"));
        assertEquals("3", search.queryParameter("paotuan_id"));
        // The row is built straight from the adapter, so it does not depend on what the list has
        // laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", text(row, R.id.txt_member_name));
        assertEquals("来自: 北京 朝阳", text(row, R.id.txt_member_location));
        // The 12.345 km total is shown with two decimals, as 12.35.
        assertEquals("里程: 12.35公里", text(row, R.id.txt_member_miles));
        // An empty province makes the whole place read as unknown, even though the city 上海 is
        // present.
        assertEquals("来自: 未知", text(list.getAdapter().getView(1, null, list), R.id.txt_member_location));

        row.findViewById(R.id.btn_member_view).performClick();
        Activity profile = next(screen);
        assertEquals(UserViewActivity.class, profile.getClass());
        // The profile screen gets the member's id, 21, as its `userId` extra.
        assertEquals(21, profile.getIntent().getIntExtra("userId", 0));
    }

    @Test
    public void aFullPageOfMembersAsksForTheNext() throws Exception {
        login(7, "张三");
        answer("/pao/search_members", members(1, 10));
        AutoLoadListView list = (AutoLoadListView) open(0).findViewById(R.id.list_team_member);
        until(rows(list, 10));
        answer("/pao/search_members", members(11, 3));
        scrollToBottom(list);
        until(rows(list, 13));
        scrollToBottom(list);
        Thread.sleep(300);
        // After a page of 3, a further scroll asks for nothing, so page 1 stays the last request.
        assertEquals("1", last(requests, "/pao/search_members").queryParameter("page"));
    }

    @Test
    public void memberRankingShowsTheTeamFiguresAndRanksByPeriod() throws Exception {
        login(7, "张三");
        answer("/pao/team_members", members(21, 2));
        Activity screen = open(1);
        // These figures are in place right after opening, before any member reply, so they come
        // from the team passed to `startActivity`.
        assertEquals("5.00", text(screen, R.id.txt_team_week_miles));
        assertEquals("25.00", text(screen, R.id.txt_team_total_miles));
        assertEquals("25.00%", text(screen, R.id.txt_team_rate));
        ListView list = (ListView) screen.findViewById(R.id.list_team_member_rank);
        until(rows(list, 2));
        // The ranking opens on the week order.
        assertEquals("paiming_7", request("/pao/team_members").getRequestUrl().queryParameter("orderby"));
        // Position 1 is member 22 of `members(21, 2)`.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("成员22", text(row, R.id.txt_rank_name));
        assertEquals("22", text(row, R.id.txt_rank_total_no));
        // The week figure is 22 / 3 in integer division, which is 7, shown as 7.00.
        assertEquals("里程: 7.00公里", text(row, R.id.txt_rank_mileage));
        assertEquals("累计: 22.00公里", text(row, R.id.txt_rank_total_mileage));
        // A `complete_process` of 0.22 is shown as 22.00%.
        assertEquals("完成率: 22.00%", text(row, R.id.txt_a_rank_rate));
        // The month figure for member 22 is 22 + 8 = 30; the total is its id, 22.
        assertEquals("里程: 30.00公里", rankBy(screen, R.id.btn_rank_month, "paiming_30"));
        assertEquals("里程: 22.00公里", rankBy(screen, R.id.btn_rank_total, "paiming"));
    }

    @Test
    public void aFullPageOfRanksAsksForTheNext() throws Exception {
        login(7, "张三");
        answer("/pao/team_members", members(1, 10));
        ListView list = (ListView) open(1).findViewById(R.id.list_team_member_rank);
        until(rows(list, 10));
        answer("/pao/team_members", members(11, 3));
        scrollToBottom((AutoLoadListView) list);
        until(rows(list, 13));
        // Position 10 is the first row of the second page, member 11, whose rank is also 11.
        assertEquals("11", text(list.getAdapter().getView(10, null, list), R.id.txt_rank_no));
        scrollToBottom((AutoLoadListView) list);
        Thread.sleep(300);
        assertEquals("1", last(requests, "/pao/team_members").queryParameter("page"));
    }

    /** Team 3's members screen (0) or member ranking (1), opened as the team screens open it. */
    private Activity open(int from) {
        // A bare activity stands in as the launcher; `next` then takes the screen it starts.
        Activity team = Robolectric.buildActivity(Activity.class).setup().get();
        TeamMemberActivity.startActivity(team, Utils.fromJson(TEAM, TeamInformation.class), from);
        return next(team);
    }

    /** Picks a period: the order sent, and the first row's miles shown. */
    private String rankBy(Activity screen, int button, String order) throws Exception {
        // The tap reloads the list, and the two rows from the current reply are waited for. The
        // returned miles come from position 1, the second row.
        screen.findViewById(button).performClick();
        ListView list = (ListView) screen.findViewById(R.id.list_team_member_rank);
        until(rows(list, 2));
        assertEquals(order, last(requests, "/pao/team_members").queryParameter("orderby"));
        return text(list.getAdapter().getView(1, null, list), R.id.txt_rank_mileage);
    }

    /** Members id.., each with id km in all, id / 3 this week, id + 8 this month, rate id %. */
    static String members(int firstId, int n) {
        StringBuilder json = new StringBuilder("[");
        for (int id = firstId; id < firstId + n; id++) {
            // Week miles use integer division and the rate uses `id / 100.0`; for example, id 22
            // gives 7 and 0.22.
            json.append(id > firstId ? "," : "").append("{\"id\":").append(id).append(",\"name\":\"成员").append(id)
                    .append("\",\"province\":\"北京\",\"city\":\"朝阳\",\"total_miles\":").append(id)
                    .append(",\"total_miles_7\":").append(id / 3).append(",\"total_miles_30\":").append(id + 8)
                    .append(",\"paiming\":").append(id).append(",\"complete_process\":").append(id / 100.0).append("}");
        }
        return json.append("]").toString();
    }
}
