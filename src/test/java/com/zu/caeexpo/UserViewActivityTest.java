/*
 * Checks another user's profile, seen while logged in as user 7 and viewing user 9. The screen
 * asks /users/info for user 9 and shows that user's name as the title and total miles with two
 * decimals. It hides the settings and edit buttons, and its back button finishes the screen.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserViewActivityTest extends AppHarness {

    @Test
    public void anotherUsersProfileShowsTheirFiguresWithoutSettingsOrEdit() throws Exception {
        login(7, "张三");
        answer("/users/info", "{\"user_info\":{\"id\":9,\"name\":\"李四\"},\"paotuan\":{\"run_times\":1,\"run_miles\":2}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserViewActivity.class).putExtra("userId", 9);
        Activity profile = Robolectric.buildActivity(UserViewActivity.class, intent).setup().get();
        assertEquals("9", request("/users/info").getRequestUrl().queryParameter("user_id"));
        // The name in the title shows that the reply has been applied, so the checks after it run
        // on filled views.
        until(() -> "李四".equals(text(profile, R.id.txt_top_title)));
        assertEquals("2.00", text(profile, R.id.txt_user_total_miles));
        // INVISIBLE rather than GONE: the buttons keep their space in the layout but are not
        // drawn.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.btn_my_settings).getVisibility());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.btn_my_edit).getVisibility());
        profile.findViewById(R.id.btn_top_back).performClick();
        assertTrue(profile.isFinishing());
    }
}
