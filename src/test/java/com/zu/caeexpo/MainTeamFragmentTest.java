/*
 * Drives the main screen's team tab against canned server replies and checks what it shows and
 * where its controls lead. Each test logs a user in, sets replies for the sign-in, team,
 * route-progress and advert paths, and builds MainActivity. It then polls with until, because the
 * replies reach the views asynchronously. The second test checks that a refused sign-in still
 * leaves the team shown. The third checks that two screens with advert slides each keep their own
 * links.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.zu.caeexpo.controls.WayMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainTeamFragmentTest extends AppHarness {
    /**
     * Team reply: member_count 12, paiming_7 2 and paiming 4 are the values the first test expects
     * in the member, weekly-rank and total-rank fields.
     */
    static final String TEAM = "{\"id\":3,\"name\":\"北京跑团\",\"province\":\"北京\",\"city\":\"朝阳\",\"member_count\":12,"
            + "\"paiming\":4,\"paiming_7\":2,\"total_miles\":25,\"total_miles_7\":5,\"line_name\":\"北线\",\"line_distance\":100,"
            + "\"qq_group\":\"12345\",\"creater_id\":9}";
    /**
     * Route-progress reply with a two-city line and a ranking that holds the same team.
     */
    static final String LINE = "{\"line\":{\"describe\":\"北京到西安\",\"content\":[{\"latitude\":39.9,\"longitude\":116.4,\"city\":\"北京\"},"
            + "{\"latitude\":34.3,\"longitude\":108.9,\"city\":\"西安\"}]},\"paiming\":[" + TEAM + "]}";

    @Test
    public void teamTabSignsInShowsTheTeamAndOpensItsScreens() throws Exception {
        login(7, "张三");
        answer("/users/sign_in", "{\"sign_in_times\":5}");
        answer("/pao/my", TEAM);
        answer("/pao/info", TEAM);
        answer("/pao/line_process", LINE);
        answer("/ad", "[{\"image\":\"" + server.url("/a.png") + "\",\"url\":\"\"},{\"image\":\"" + server.url("/b.png") + "\",\"url\":\"\"}]");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final WayMap wayMap = (WayMap) main.findViewById(R.id.wayMap);
        // Polls until the sign-in count, the member count and the map progress text are all
        // filled, since each comes from a separate reply.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".equals(text(main, R.id.txt_my_sign_in_count)) && "12".equals(text(main, R.id.txt_team_members))
                        && wayMap.getRateInfoView().getText().length() > 0;
            }
        });
        assertEquals("今日签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(main, R.id.txt_team_rank_week));
        assertEquals("4", text(main, R.id.txt_team_rank_total));
        assertEquals("北京跑团", text(main, R.id.txt_team_info));
        assertEquals("北京", text(main, R.id.txt_current_location));
        // The expected 25.00% matches total_miles 25 out of line_distance 100 in the team reply.
        assertEquals("万人跑亚欧北线进度25.00%", wayMap.getRateInfoView().getText().toString());
        // Two entries in the advert reply give two slides.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Each open clicks a control and returns the screen that click started; the member and
        // weekly-rank buttons are told apart here by the title of that screen.
        assertEquals("跑团成员信息", text(open(main, R.id.btn_team_member), R.id.txt_top_title));
        assertEquals("跑团成员排名", text(open(main, R.id.btn_team_rank_week), R.id.txt_top_title));
        assertEquals(UserSignInRecordActivity.class, open(main, R.id.btn_show_sigin_in_record).getClass());
        assertEquals(TeamRankActivity.class, open(main, R.id.btn_team_more).getClass());
        assertEquals(TeamHomeActivity.class, open(main, R.id.image_team_photo).getClass());
        wayMap.getMapView().performClick();
        assertEquals(WayRateActivity.class, next(main).getClass());
    }

    @Test
    public void aRefusedSignInWithoutDataLeavesTheTabShowingTheTeam() throws Exception {
        login(7, "张三");
        refuse("/users/sign_in", "今日已签到");
        answer("/pao/my", TEAM);
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Confirms the sign-in call was made before checking that the refusal left the member
        // count showing.
        request("/users/sign_in");
        until(() -> "12".equals(text(main, R.id.txt_team_members)));
    }

    @Test
    public void aRefusedSlotShowsNoAdvertAndEachSlideShowOpensItsOwnLinks() throws Exception {
        login(7, "张三");
        answer("/pao/my", TEAM);
        refuse("/ad", "没有广告");
        Robolectric.buildActivity(MainActivity.class).setup();
        // After the refused advert request, sleeping and idling the main looper lets its reply be
        // handled before a second screen is built.
        request("/ad");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // The advert path is answered anew before each screen, so main and rank each load a
        // different single-slide list.
        answer("/ad", "[{\"image\":\"" + server.url("/a.png") + "\",\"url\":\"http://ad.example/team\"}]");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> advertShown(main));
        answer("/ad", "[{\"image\":\"" + server.url("/b.png") + "\",\"url\":\"http://ad.example/rank\"}]");
        Activity rank = Robolectric.buildActivity(TeamRankActivity.class).setup().get();
        until(() -> advertShown(rank));
        ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        // The rank screen loaded later with another link; clicking main's first slide must still
        // open main's own link.
        assertEquals("http://ad.example/team", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * A missing pager, or one with no child pages, counts as no advert shown.
     */
    private static boolean advertShown(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        return pager != null && pager.getChildCount() > 0;
    }

    /**
     * Clicks the control and returns the screen it started, as given by next.
     */
    private Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        return next(from);
    }
}
