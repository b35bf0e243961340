/*
 * Opens MainActivity on the my tab (menu 4) and checks that it fetches /users/info for the
 * logged-in user, shows the name, id, run count and miles, and that each button starts its own
 * screen.
 */
package com.zu.caeexpo;

import android.app.Activity;

import com.zu.caeexpo.bll.SingleInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainMyFragmentTest extends AppHarness {

    @Test
    public void theMyTabShowsTheProfileFiguresAndOpensItsScreens() throws Exception {
        login(7, "张三");
        SingleInstance.setLastMainMenu(4);
        answer("/users/info", "{\"user_info\":{\"id\":7,\"name\":\"张三丰\"},\"paotuan\":{\"run_times\":3,\"run_miles\":12.3456}}");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("7", request("/users/info").getRequestUrl().queryParameter("user_id"));
        // The figures arrive asynchronously; 12.3456 miles is shown rounded to two places as
        // 12.35.
        until(() -> "12.35".equals(text(main, R.id.txt_user_total_miles)));
        assertEquals("我的", text(main, R.id.txt_top_title));
        // The name comes from the server's user_info, not from the login's 张三.
        assertEquals("张三丰", text(main, R.id.txt_user_name));
        assertEquals("ID: 7", text(main, R.id.txt_user_id));
        assertEquals("3", text(main, R.id.txt_user_running_times));

        assertEquals(MySettingsActivity.class, open(main, R.id.btn_my_settings).getClass());
        assertEquals(MyEditActivity.class, open(main, R.id.btn_my_edit).getClass());
        // The run-record screen receives the user id 7 as its userId extra.
        assertEquals(7, open(main, R.id.btn_user_run_record).getIntent().getIntExtra("userId", 0));
        assertEquals(UserActRecordActivity.class, open(main, R.id.btn_user_activity_record).getClass());
        assertEquals(UserSignInRecordActivity.class, open(main, R.id.btn_user_sign_in_record).getClass());
    }

    /**
     * next() resolves the started intent and builds that screen.
     */
    private Activity open(Activity from, int button) {
        from.findViewById(button).performClick();
        return next(from);
    }
}
