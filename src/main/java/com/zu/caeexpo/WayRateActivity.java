/*
 * Shows one team's route on a map with the ranking of teams along it. onCreate reads the team id
 * and configures the WayMap. The map's listener supplies the line progress, which fills the
 * description and ranking list, and the loaded team information, whose line name replaces the
 * title. Tapping the map opens the larger ranking screen; tapping a ranking row opens that team's
 * home screen.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.adapter.TeamLineProcessAdapter;
import com.zu.caeexpo.bll.entity.LineProcess;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.controls.WayMap;
import com.zu.caeexpo.item.TeamLineProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线排名
 */
public class WayRateActivity extends TopActivity {

    WayMap wayMap;
    /**
     * Team id from the launching intent, 0 when absent; used by the map and by the larger ranking
     * screen.
     */
    int teamId;
    ListView listView;
    List<TeamLineProcess> list;
    TeamLineProcessAdapter adapter;

    public static void startActivity(Context context, int teamId){
        Intent intent = new Intent(context, WayRateActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_way_rate);

        initializeControls();
        topTitle.setText(getString(R.string.title_way_rate));
        teamId = getIntent().getIntExtra("teamId", 0);

        initializeMap();
    }

    private void initializeMap() {
        wayMap = (WayMap) findViewById(R.id.wayMap);
        wayMap.getRateInfoView().setVisibility(View.GONE);

        // Each setter's return value takes the next call, so the click listener, event listener
        // and zoom of 7.0 are set in one chain.
        wayMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                LargeWayRateActivity.startActivity(WayRateActivity.this, teamId);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        }).setWayMapEventListener(new WayMap.WayMapEventListener() {
                @Override
                public void onGetTeamLineProcess(LineProcess lineProcess) {
                    initializeTeamLineProcess(lineProcess);
                }

                @Override
                public void onLoadedTeamInformation(TeamInformation teamInformation) {
                    topTitle.setText(teamInformation.getLine_name());
                }
            }).zoom(7.0f);

        // The id is given to the map only after both listeners are attached, so anything the map
        // reports for it reaches them.
        wayMap.setTeamId(teamId);
    }

    /**
     * Runs for each line progress the map reports and builds a fresh list and adapter each time,
     * so a repeated report replaces the ranking rather than extending it.
     */
    private void initializeTeamLineProcess(LineProcess lineProcess) {

        TextView txtLineDesc = (TextView) findViewById(R.id.txt_team_line_desc);
        txtLineDesc.setText(lineProcess.getLine().getDescribe());

        listView = (ListView) findViewById(R.id.list_team_rank);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // position indexes the same list the adapter shows, so the tapped row yields
                    // that team's id.
                    TeamHomeActivity.startActivity(WayRateActivity.this, list.get(position).getTeamId());
                }
                catch (Throwable ex) {

                }
            }
        });
        list = new ArrayList<TeamLineProcess>();
        adapter = new TeamLineProcessAdapter(this, R.layout.item_team_line_process, list);
        listView.setAdapter(adapter);

        // Ranking entries are copied in server order; an empty ranking shows the no-data text and
        // leaves the new list empty.
        if(lineProcess.getPaiming().length > 0) {
            findViewById(R.id.txt_none_data).setVisibility(View.GONE);
            for (TeamInformation information : lineProcess.getPaiming()) {
                list.add(new TeamLineProcess(
                        information.getId(),
                        information.getPaiming(),
                        information.getHeader_pic(),
                        information.getName(),
                        information.getTotal_miles(),
                        information.getProcess()
                ));
            }

            adapter.notifyDataSetChanged();
        }
        else
            findViewById(R.id.txt_none_data).setVisibility(View.VISIBLE);
    }
}
