/*
 * Checks the route-progress screen of team 3, started through WayRateActivity.startActivity from a
 * bare activity. It shows the line's name as the title and its description, and lists the ranked
 * teams of the route-progress reply. A tap on a row opens that team's home, and a tap on the way
 * map opens the large map. The team reply and the ranked teams come from fixtures of other test
 * classes.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zu.caeexpo.controls.WayMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.zu.caeexpo.MainTeamFragmentTest.TEAM;
import static com.zu.caeexpo.TeamHomeActivityTest.rows;
import static org.junit.Assert.assertEquals;

public class WayRateActivityTest extends AppHarness {

    @Test
    public void routeProgressRanksTheTeamsAndOpensThemAndTheLargeMap() throws Exception {
        login(7, "张三");
        answer("/pao/info", TEAM);
        answer("/pao/line_process", "{\"line\":{\"describe\":\"北京到西安\",\"content\":[{\"latitude\":39.9,\"longitude\":116.4,"
                + "\"city\":\"北京\"},{\"latitude\":34.3,\"longitude\":108.9,\"city\":\"西安\"}]},\"paiming\":"
                + TeamRankActivityTest.teams(4, 2) + "}");
        // A plain Activity serves only as the screen that starts the one under test, so the
        // started screen can be taken from it.
        Activity team = Robolectric.buildActivity(Activity.class).setup().get();
        WayRateActivity.startActivity(team, 3);
        Activity screen = next(team);
        ListView list = (ListView) screen.findViewById(R.id.list_team_rank);
        until(rows(list, 2));
        assertEquals("北线", text(screen, R.id.txt_top_title));
        assertEquals("北京到西安", text(screen, R.id.txt_team_line_desc));
        // With ranked teams in the reply, the no-data notice is GONE and takes no space.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_none_data).getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("跑团5", text(row, R.id.txt_rank_team_name));
        assertEquals("5", text(row, R.id.txt_rank_no));
        assertEquals("累计: 50.00公里", text(row, R.id.txt_rank_total_mileage));
        assertEquals("完成率: 5.00%", text(row, R.id.txt_rank_rate));

        // Stands for a tap on the second row (position 1, id 1); the home screen it opens carries
        // that row's team id, 5.
        list.performItemClick(row, 1, 1);
        Activity home = next(screen);
        assertEquals(TeamHomeActivity.class, home.getClass());
        assertEquals(5, home.getIntent().getIntExtra("teamId", 0));
        ((WayMap) screen.findViewById(R.id.wayMap)).getMapView().performClick();
        assertEquals(LargeWayRateActivity.class, next(screen).getClass());
    }
}
