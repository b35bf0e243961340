/*
 * Robolectric tests for the team home screen and the paging of its post log. The first test loads
 * the header, the route map progress and the first log page. It then posts, likes and comments on
 * a post and taps each action button, checking the request sent and the view that changes. The
 * second test scrolls an `AutoLoadListView` to show when the next page is asked for, and how a
 * return from another screen reloads the log. The static helpers build post JSON, fake a scroll
 * that comes to rest, wait for a row count and find requests. The member, rank and search tests
 * use them too.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.controls.AutoLoadListView;
import com.zu.caeexpo.controls.WayMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zu.caeexpo.MainTeamFragmentTest.LINE;
import static com.zu.caeexpo.MainTeamFragmentTest.TEAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamHomeActivityTest extends AppHarness {

    @Test
    @Config(qualifiers = "h1000dp")
    public void teamHomeShowsTheTeamAndItsLogAndOffersItsActions() throws Exception {
        login(7, "张三");
        SingleInstance.setMyTeam(Utils.fromJson(TEAM, TeamInformation.class));
        answer("/pao/info", TEAM);
        answer("/pao/line_process", LINE);
        answer("/ad", "[]");
        // `events(11, 2)` gives posts 11 and 12, so the first row is post 11.
        answer("/event/list", events(11, 2));
        final Activity home = open(3).get();
        final ListView log = (ListView) home.findViewById(R.id.list_log_history);
        final WayMap wayMap = (WayMap) home.findViewById(R.id.wayMap);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits for three things: both rows laid out, the map's progress text,
                // and two first-page requests, since the screen loads page 0 twice.
                return log.getChildCount() == 2 && wayMap.getRateInfoView().getText().length() > 0
                        && count("page=0") == 2;
            }
        });
        assertEquals("北京跑团", text(home, R.id.txt_top_title));
        assertEquals("ID: 3 | 成员: 12", text(home, R.id.txt_team_info));
        assertEquals("万人跑亚欧北线进度25.00%", wayMap.getRateInfoView().getText().toString());
        assertEquals("用户11", text(log.getChildAt(0), R.id.txt_log_name));
        assertEquals("晨跑11", text(log.getChildAt(0), R.id.txt_log_type));

        // The new replies are set before posting, because the post is followed by a reload that
        // must see the three-post list.
        answer("/event/add", "{\"event_id\":\"13\"}");
        answer("/event/list", events(11, 3));
        EditText write = (EditText) home.findViewById(R.id.txt_write_log);
        write.setText("今天跑了10公里");
        // An Enter key-up in the write field sends the post; there is no separate button.
        write.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("user_id=7&paotuan_id=3&content=今天跑了10公里", form("/event/add"));
        // the reload after the post, not a late answer to the screen's second first load
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return write.getText().length() == 0 && log.getCount() == 3;
            }
        });

        answer("/event/zan", "{\"zans\":6}");
        popup(log.getChildAt(0)).findViewById(R.id.btn_zan).performClick();
        // The like uses the first row's post id, 11, and the logged-in user 7, as query
        // parameters.
        assertEquals("event_id=11&user_id=7", request("/event/zan").getRequestUrl().encodedQuery());
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count shown changes from the list's 2 to the 6 in the like reply.
                return "6".equals(text(log.getChildAt(0), R.id.txt_log_thumb));
            }
        });

        answer("/event/comment", "{}");
        popup(log.getChildAt(0)).findViewById(R.id.btn_pl).performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(comment).getView()).setText("加油");
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("event_id=11&user_id=7&comment=加油", form("/event/comment"));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        home.findViewById(R.id.btn_share).performClick();
        // Whatever the share button starts is taken here, so later `next` calls see only their own
        // screen.
        next(home);
        // Sharing logs under the tag WeChat a message that ends with the team name and the team's
        // share URL for id 3.
        assertTrue(ShadowLog.getLogsForTag("WeChat").get(0).msg.endsWith("北京跑团 " + CAEEXPO.getTeamShareUrl(3)));
        home.findViewById(R.id.btn_we_chat).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tencent").get(0).msg.endsWith("with 12345"));
        // Each `click` taps a button and returns the activity it started.
        assertEquals(ActivityCreateActivity.class, click(home, R.id.btn_activity_create).getClass());
        assertEquals("跑团成员信息", text(click(home, R.id.btn_team_member), R.id.txt_top_title));
        assertEquals("跑团成员排名", text(click(home, R.id.btn_member_rank), R.id.txt_top_title));
        assertEquals(TeamCreateActivity.class, click(home, R.id.btn_team_settings).getClass());
    }

    @Test
    public void aFullPageOfPostsAsksForTheNext() throws Exception {
        login(7, "张三");
        answer("/pao/info", TEAM);
        answer("/event/list", events(1, 10));
        // The controller is kept so the test can later run the lifecycle back through restart and
        // resume.
        ActivityController<TeamHomeActivity> controller = open(3);
        Activity home = controller.get();
        AutoLoadListView log = (AutoLoadListView) home.findViewById(R.id.list_log_history);
        // The screen loads the first page twice (create and resume): both answered before the page changes.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("page=0") == 2;
            }
        });
        Thread.sleep(300);
        // The first page holds 10 posts, a full page, which is what lets a scroll to the end ask
        // for more.
        until(rows(log, 10));
        // a scroll that stops short of the last row asks for nothing
        scrollTo(log, 3);
        Thread.sleep(300);
        assertEquals(0, count("page=1"));
        answer("/event/list", events(11, 3));
        // The scroll reaches the last of 10 rows and asks for page 1. Its 3 posts bring the list
        // to 13.
        scrollToBottom(log);
        until(rows(log, 13));
        // A page of 3 is short, so scrolling to its end again asks for no page 2.
        scrollToBottom(log);
        Thread.sleep(300);
        assertEquals(1, count("page=1"));
        assertEquals(0, count("page=2"));

        // back from another screen: the log is loaded again from its first page, not appended to
        answer("/event/list", events(1, 10));
        // This leaves and comes back to the screen. Page 1 is still counted once afterward, so the
        // reload asked for page 0 and replaced the rows.
        controller.pause().stop().restart().start().resume();
        until(rows(log, 10));
        assertEquals(1, count("page=1"));
    }

    private ActivityController<TeamHomeActivity> open(int teamId) {
        // The home screen reads the team to show from the `teamId` extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamHomeActivity.class).putExtra("teamId", teamId);
        return Robolectric.buildActivity(TeamHomeActivity.class, intent).setup();
    }

    private Activity click(Activity from, int button) {
        from.findViewById(button).performClick();
        return next(from);
    }

    /** Opens a post's 赞/评论 popup. */
    private static View popup(View row) {
        row.findViewById(R.id.btn_show_log).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /**
     * Builds a JSON array of n posts with ids `firstId` to `firstId + n - 1`. Each post's user
     * name and content end in its id, and each has 2 likes and 1 comment; for example, `events(11,
     * 3)` gives ids 11, 12 and 13.
     */
    static String events(int firstId, int n) {
        StringBuilder json = new StringBuilder("[");
        for (int id = firstId; id < firstId + n; id++) {
            json.append(id > firstId ? "," : "").append("{\"id\":").append(id).append(",\"user_name\":\"用户").append(id)
                    .append("\",\"content\":\"晨跑").append(id).append("\",\"create_time\":\"2026-05-01 07:00:00\",\"zans\":2,\"comments\":1}");
        }
        return json.append("]").toString();
    }

    /** What a fling to the end of a list tells it. */
    static void scrollToBottom(AutoLoadListView list) {
        // The last row's index is the count minus one.
        scrollTo(list, list.getCount() - 1);
    }

    /** A fling that comes to rest with that row at the top, or as near it as the list goes. */
    static void scrollTo(AutoLoadListView list, int row) {
        // The selection moves first and the looper is idled so the list lays out. Only then is the
        // idle scroll state sent, which is when `AutoLoadListView` decides on a load. The second
        // idle runs anything that decision posts.
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a condition for `until` that holds once the adapter count equals n.
     */
    static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == n;
            }
        };
    }

    /** The URL of the latest request made to path. */
    static HttpUrl last(List<RecordedRequest> requests, String path) {
        // A later match overwrites an earlier one, so the result is the last request to that exact
        // path, or null if there is none.
        HttpUrl url = null;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                url = request.getRequestUrl();
            }
        }
        return url;
    }

    /** How many requests asked for a query holding that part. */
    int count(String part) {
        int n = 0;
        for (RecordedRequest request : requests) {
            // `getPath` includes the query, so the part is matched as a substring of the path and
            // query together.
            n += request.getPath().contains(part) ? 1 : 0;
        }
        return n;
    }
}
