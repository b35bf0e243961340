/*
 * Checks that the screen for a user without a team has a search button and a create button, each
 * leading to its own screen, and that pressing the back key there sends the user to the login
 * screen instead.
 */
package com.zu.caeexpo;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class NoTeamActivityTest extends AppHarness {

    @Test
    public void noTeamOffersSearchAndCreateAndBackGoesToLogin() {
        login(3, "跑者");
        NoTeamActivity noTeam = Robolectric.buildActivity(NoTeamActivity.class).setup().get();
        assertEquals("跑团", text(noTeam, R.id.txt_top_title));
        noTeam.findViewById(R.id.btn_search_team).performClick();
        assertEquals(TeamSearchActivity.class, next(noTeam).getClass());
        noTeam.findViewById(R.id.btn_team_create).performClick();
        assertEquals(TeamCreateActivity.class, next(noTeam).getClass());
        noTeam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class, next(noTeam).getClass());
    }
}
