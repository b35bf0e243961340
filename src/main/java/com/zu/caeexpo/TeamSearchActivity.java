/*
 * Searches teams by name and lets the user join one. Opening the screen and scrolling to the list
 * bottom both call loadTeam, which appends each page to the list the adapter shows. The search
 * button instead resets the page and list and calls searchTeam, whose callback also toggles the
 * no-data text. The page and nextPage fields pace paging for both paths, and tapping join on a row
 * sends a join request, then hands the team to MainActivity on response.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zu.caeexpo.adapter.TeamSearchAdapter;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.bll.entity.TeamSearchResult;
import com.zu.caeexpo.controls.AutoLoadListView;
import com.zu.caeexpo.item.Team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TeamSearchActivity extends TopActivity {

    /**
     * Zero-based page index sent with each request; the search button resets it to 0 and each
     * scroll-triggered load raises it by one.
     */
    int page = 0;
    /**
     * True only after a response returned exactly 10 teams, taken as a full page; it gates the
     * next scroll-triggered load.
     */
    boolean nextPage = false;
    HttpResult<TeamSearchResult> searchResult = new HttpResult<TeamSearchResult>() {
        @Override
        public void onFromJson(TeamSearchResult searchResult) {
            TeamInformation[] informations = searchResult.getData();
            if(informations == null || informations.length == 0) {
                findViewById(R.id.txt_none_data).setVisibility(View.VISIBLE);
                return;
            }
            findViewById(R.id.txt_none_data).setVisibility(View.GONE);
            Collection<Team>  teams = Team.convertFrom(informations);
            list.addAll(teams);
            // The search button clears the list before searchTeam, so here the list holds just
            // this response: 10 rows enable paging, 7 do not.
            if(list.size() == 10)
                nextPage = true;
            else
                nextPage = false;
            if(list.size() > 0)
                adapter.notifyDataSetChanged();
        }
    };
    //加入团队
    TeamSearchAdapter.OnClickTeamListener onClickTeamListener = new TeamSearchAdapter.OnClickTeamListener() {

        // Set on each tap, so the shared callback below reports the most recently tapped team when
        // its response arrives.
        Team joinTeam;
        BaseActivity.HttpResult<Result> httpResult = new BaseActivity.HttpResult<Result>() {
            @Override
            public void onFromJson(Result result) {
                MainActivity.joinTeam(joinTeam);
            }
        };

        @Override
        public void onJoinTeam(Team team) {
                joinTeam = team;
            Http.teamJoin(SingleInstance.getUser().getId()
                    , joinTeam.getId()
                    , buildStringCallback(httpResult, Result.class));
        }
    };
    AutoLoadListView listView;
    EditText txtTeamName;
    TeamSearchAdapter adapter;
    List<Team> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_search);

        initializeControls();
        topTitle.setText(getString(R.string.txt_search_team));

        list = new ArrayList<Team>();
        listView = (AutoLoadListView) findViewById(R.id.list_team);
        listView.setAutoLoadListViewEventListener(new AutoLoadListView.AutoLoadListViewEventListener() {
            @Override
            public void onScrollBottom() {
                if (nextPage) {
                    // Cleared before the request, so further scroll events send nothing until a
                    // response sets it again.
                    nextPage = false;
                    page++;
                    loadTeam();
                }
            }
        });
        txtTeamName = (EditText) findViewById(R.id.txt_team_name);
        adapter = new TeamSearchAdapter(this, R.layout.item_team_search, list);
        adapter.setOnClickTeamListener(onClickTeamListener);
        listView.setAdapter(adapter);

        findViewById(R.id.btn_team_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                // Clearing and notifying before the request removes the old rows at once, so a new
                // search never appends to earlier results.
                list.clear();
                adapter.notifyDataSetChanged();
                searchTeam();
            }
        });

        // Initial load with the still-empty name field on page 0.
        loadTeam();
    }


    private void searchTeam() {
        Http.teamSearch(txtTeamName.getText().toString(), page, buildStringCallback(searchResult, TeamSearchResult.class));
    }
    private void loadTeam() {
            Http.teamSearch(txtTeamName.getText().toString(), page, buildStringCallback(new HttpResult<TeamSearchResult>() {
            @Override
            public void onFromJson(TeamSearchResult searchResult) {
                TeamInformation[] informations = searchResult.getData();
                // Unlike the search callback, an empty page leaves both the list and the no-data
                // text as they are.
                if (informations == null || informations.length == 0) {
                    return;
                }


                findViewById(R.id.txt_none_data).setVisibility(View.GONE);
                Collection<Team> teams = Team.convertFrom(informations);
                list.addAll(teams);
                // Judged on the page just received, not the whole list: 10 new teams after 20
                // existing ones still allow another page.
                if (teams.size() == 10)
                    nextPage = true;
                else
                    nextPage = false;
                if (teams.size() > 0)
                    adapter.notifyDataSetChanged();
            }
        }, TeamSearchResult.class));
    }
}
