/*
 * Full-screen route map for one team. The caller passes the team id as an intent extra, and the
 * screen hands it to a WayMap that shows zoom controls. When the map reports the team's
 * information, the screen retitles itself with the route name. Resume, pause and destroy are each
 * forwarded to the map.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zu.caeexpo.bll.entity.LineProcess;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.controls.WayMap;

/**
 * 全屏路线图
 */
public class LargeWayRateActivity extends TopActivity {

    WayMap wayMap;

    public static void startActivity(Context context, int teamId) {
        Intent intent = new Intent(context, LargeWayRateActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_way_rate);
        initializeControls();
        // This generic title shows until onLoadedTeamInformation replaces it with the team's line
        // name.
        topTitle.setText(getString(R.string.title_way_rate));

        wayMap = (WayMap) findViewById(R.id.wayMap);
        wayMap.showZoomControls(true).setWayMapEventListener(new WayMap.WayMapEventListener() {
            @Override
            public void onGetTeamLineProcess(LineProcess result) {
            }

            @Override
            public void onLoadedTeamInformation(TeamInformation teamInformation) {
                topTitle.setText(teamInformation.getLine_name());
            }
        });
        // A missing extra gives team id 0. The listener is attached before the id is handed over,
        // so it is already in place for whatever setTeamId sets off.
        wayMap.setTeamId(getIntent().getIntExtra("teamId", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        wayMap.resume();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the superclass call, the reverse of onResume,
        // where the superclass runs first.
        wayMap.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        wayMap.destroy();
        super.onDestroy();
    }
}
