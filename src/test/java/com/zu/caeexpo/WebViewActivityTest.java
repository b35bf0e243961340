/*
 * Checks that a tap on an advert in the team-rank screen's slideshow opens a web page screen with
 * an empty title, which loads the advert's url. Each slide is tagged with its image url, so the
 * test waits for a view with that tag and then clicks it.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;


import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppHarness {

    @Test
    public void anAdvertOpensItsPageWithoutATitle() throws Exception {
        String image = server.url("/ad1.png").toString();
        answer("/ad", "[{\"image\":\"" + image + "\",\"url\":\"" + server.url("/promo.html") + "\"}]");
        Activity ranks = Robolectric.buildActivity(TeamRankActivity.class).setup().get();
        View slideshow = ranks.findViewById(R.id.slideshowView);
        until(() -> slideshow.findViewWithTag(image) != null);
        slideshow.findViewWithTag(image).performClick();
        Activity page = next(ranks);
        assertEquals("", text(page, R.id.txt_top_title));
        assertEquals(server.url("/promo.html").toString(),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
