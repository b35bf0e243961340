/*
 * Checks that MainActivity's bottom tabs switch the page title, that the running button opens
 * MainRunningActivity, and that a new MainActivity opens on the last tab chosen.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

    @Test
    public void bottomTabsSwitchAndTheLastTabIsRemembered() throws Exception {
        login(7, "张三");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("跑团", tab(main, R.id.btn_team_group));
        assertEquals("活动", tab(main, R.id.btn_activity_group));
        assertEquals("伙伴", tab(main, R.id.btn_partner_group));
        assertEquals("我的", tab(main, R.id.btn_my_group));

        // The running button starts a screen and does not change the remembered tab.
        main.findViewById(R.id.btn_running_group).performClick();
        assertEquals(MainRunningActivity.class, next(main).getClass());

        // The last tab chosen was 我的, so a newly built screen opens on it.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", text(again, R.id.txt_top_title));
        assertTrue(((RadioButton) again.findViewById(R.id.btn_my_group)).isChecked());
    }

    /** Clicks a bottom tab and answers the title its page shows. */
    private static String tab(Activity main, int button) {
        // The page switch happens on the main looper, so it is run before the title is read.
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(main, R.id.txt_top_title);
    }
}
