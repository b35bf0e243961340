/*
 * Checks that switching from the activity tab to the partner tab shows the title 伙伴 and the
 * visible no-data text 暂无伙伴.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.view.View;

import com.zu.caeexpo.bll.SingleInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class MainPartnerFragmentTest extends AppHarness {

    @Test
    public void thePartnerTabShowsItsTitleAndNoData() {
        login(7, "张三");
        SingleInstance.setLastMainMenu(1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_partner_group).performClick();
        // The tab switch runs on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("伙伴", text(main, R.id.txt_top_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_none_data).getVisibility());
        assertEquals("暂无伙伴", text(main, R.id.txt_none_data));
    }
}
