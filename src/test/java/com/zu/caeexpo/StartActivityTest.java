/*
 * Checks the launch screen: it starts StopSelfService and shows stored adverts whose images were
 * downloaded, or else a default one. After the wait it routes by login state and the team reply.
 * Idling the main looper by set amounts moves time through the wait. With no user the wait leads
 * to login; with one, the team reply decides between the team tab and the no-team screen.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.ADResult;
import com.zu.caeexpo.services.StopSelfService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppHarness {

    @Test
    public void startShowsTheDefaultAdvertStartsTheServiceAndSkipGoesToLogin() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(StopSelfService.class.getName(),
                shadowOf(start).getNextStartedService().getComponent().getClassName());
        assertEquals(1, pager(start).getAdapter().getCount());
        // With no stored adverts, the only slide is tagged with the default drawable.
        assertEquals("drawable://" + R.drawable.default_start, pager(start).getChildAt(0).getTag());

        start.findViewById(R.id.skip_btn).performClick();
        assertEquals(LoginActivity.class, next(start).getClass());
        // the wait's routing no longer opens a second screen
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(start).peekNextStartedActivity());
    }

    @Test
    public void storedAdvertsThatWereDownloadedShowFourSecondsEachThenNoUserGoesToLogin() throws Exception {
        // Three adverts are stored, but only a.jpg and b.jpg are written to the advert folder, so
        // missing.jpg has no file.
        Utils.writeAdverts(Utils.fromJson("{\"res\":1,\"data\":[{\"image\":\"http://ad/a.jpg\"},"
                + "{\"image\":\"http://ad/b.jpg\"},{\"image\":\"http://ad/missing.jpg\"}]}", ADResult.class));
        Utils.fileWrite(new File("/sdcard/CAEEXPO/advert/a.jpg"), "a");
        Utils.fileWrite(new File("/sdcard/CAEEXPO/advert/b.jpg"), "b");

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Only adverts with a file on disk become slides.
        assertEquals(2, pager(start).getAdapter().getCount());
        Set<Object> shown = new HashSet<Object>();
        for (int i = 0; i < pager(start).getChildCount(); i++) {
            shown.add(pager(start).getChildAt(i).getTag());
        }
        assertEquals(new HashSet<Object>(Arrays.asList("file:///sdcard/CAEEXPO/advert/a.jpg",
                "file:///sdcard/CAEEXPO/advert/b.jpg")), shown);
        // Two slides at 4 seconds each make an 8-second wait: nothing is started at 7 seconds, and
        // login follows at 8 since no user is logged in.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertNull(shadowOf(start).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class, next(start).getClass());
    }

    @Test
    public void afterTheWaitAUserGoesToTheTeamTabOrToNoTeamWhenTheIdIsZeroOrDataNull() throws Exception {
        login(7, "跑者");
        Activity main = routed("{\"id\":12,\"name\":\"晨跑团\"}");
        // The team request carries the logged-in user's id and nothing else in its query.
        assertEquals("user_id=7", request("/pao/my").getRequestUrl().query());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_main) instanceof MainTeamFragment);
        assertEquals("晨跑团", SingleInstance.getMyTeam().getName());

        // An id of 0 and a null reply both lead to the no-team screen.
        assertEquals(NoTeamActivity.class, routed("{\"id\":0,\"name\":\"晨跑团\"}").getClass());
        assertEquals(NoTeamActivity.class, routed("null").getClass());
    }

    /**
     * Answers the team path with the given reply, builds a fresh launch screen and idles through
     * the 4-second wait. It then polls until a screen is started and returns that screen.
     */
    private Activity routed(String myTeam) throws Exception {
        answer("/pao/my", myTeam);
        final Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        until(() -> shadowOf(start).peekNextStartedActivity() != null);
        return next(start);
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }
}
