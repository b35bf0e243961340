/*
 * Sets the title and starts the advert slideshow; all other content comes from the layout, since
 * this class has no other logic.
 */
package com.zu.caeexpo;

import android.os.Bundle;

import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.controls.SlideShowView;

public class TeamRankActivity extends TopActivity {
    SlideShowView slideShowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_rank);
        initializeControls();
        topTitle.setText("跑团排行榜");

        initializeAD();
    }

    /**
     * Uses the same advert setup call and count as the team home and member screens.
     */
    private void initializeAD() {
        slideShowView = (SlideShowView)findViewById(R.id.slideshowView);
        Common.initializeInnerAdvert(this, slideShowView, 3);
    }
}
