/*
 * Shows a team header and hosts one of two fragments, the member list or the member ranking,
 * switched by two buttons. startActivity packs the team fields into intent extras, and
 * initializeTeamInformation reads them back into fields. The fragments read the id, miles and rate
 * through the public getters. from holds the current tab: 0 is the list, and any other value is
 * the ranking.
 */
package com.zu.caeexpo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.controls.SlideShowView;

public class TeamMemberActivity extends TopActivity {
    FragmentManager fragmentManager;
    Fragment currentFragment;

    TextView txtTeamName, txtTeamInformation;
    ImageView imageTeamPhoto;
    SlideShowView slideShowView;

    int teamId, from;
    /**
     * Read once from the extras in onCreate, then handed to fragments unchanged; each defaults to
     * 0 when its extra is missing.
     */
    double teamWeekMiles, teamTotalMiles, teamRate;

    public int getTeamId() {
        return teamId;
    }

    public double getTeamWeekMiles() {
        return teamWeekMiles;
    }

    public double getTeamTotalMiles() {
        return teamTotalMiles;
    }

    public double getTeamRate() {
        return teamRate;
    }

    /**
     * teamRate is total miles divided by route distance, a fraction. For example, 150 of 600 gives
     * 0.25, which the rank fragment shows as 25.00%.
     */
    public static void startActivity(Context context, TeamInformation teamInformation, int from) {
        Intent intent = new Intent(context, TeamMemberActivity.class);
        intent.putExtra("teamId", teamInformation.getId());
        intent.putExtra("teamName", teamInformation.getName());
        intent.putExtra("teamMembers", teamInformation.getMember_count());
        intent.putExtra("teamPhoto", teamInformation.getHeader_pic());
        intent.putExtra("teamWeekMiles", teamInformation.getTotal_miles_7());
        intent.putExtra("teamTotalMiles", teamInformation.getTotal_miles());
        intent.putExtra("teamRate", teamInformation.getTotal_miles() / teamInformation.getLine_distance());
        intent.putExtra("from", from);

        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member);
        initializeControls();

        txtTeamName = (TextView) findViewById(R.id.txt_team_name);
        txtTeamInformation = (TextView) findViewById(R.id.txt_team_info);
        imageTeamPhoto = (ImageView) findViewById(R.id.image_team_photo);

        findViewById(R.id.btn_team_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button rebuilds the fragment only when switching from the other tab, so
                // tapping the tab already shown does nothing.
                if (from != 0) {
                    from = 0;
                    initializeFragment();
                }
            }
        });
        findViewById(R.id.btn_member_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from == 0) {
                    from = 1;
                    initializeFragment();
                }
            }
        });
        fragmentManager = getFragmentManager();
        // Must run before initializeFragment, because it fills the fields that the fragments'
        // onCreateView reads through the getters.
        initializeTeamInformation();
        initializeFragment();

        slideShowView = (SlideShowView) findViewById(R.id.slideshowView);
        Common.initializeInnerAdvert(this, slideShowView, 3);
    }

    /**
     * Creates a new fragment instance on every switch; setCurrentFragment's replace discards the
     * old one along with its list state.
     */
    private void initializeFragment() {
        if (from == 0) {
            currentFragment = new TeamMemberFragment();
            topTitle.setText("跑团成员信息");
        } else {
            currentFragment = new TeamMemberRankFragment();
            topTitle.setText("跑团成员排名");
        }
        setCurrentFragment();
    }

    private void initializeTeamInformation() {
        Intent intent = getIntent();
        teamId = intent.getIntExtra("teamId", 0);
        teamWeekMiles = intent.getDoubleExtra("teamWeekMiles", 0d);
        teamTotalMiles = intent.getDoubleExtra("teamTotalMiles", 0);
        teamRate = intent.getDoubleExtra("teamRate", 0);
        String teamName = intent.getStringExtra("teamName");
        int teamMembers = intent.getIntExtra("teamMembers", 0);
        String teamPhoto = intent.getStringExtra("teamPhoto");
        from = intent.getIntExtra("from", 0);

        txtTeamName.setText(teamName);
        txtTeamInformation.setText(String.format("ID: %s | 成员: %s",
                teamId,
                teamMembers));
        loadTeamPhoto(teamPhoto);
    }

    /**
     * replace removes whatever fragment is in content_main. commit is asynchronous, so the new
     * fragment's view is created after this returns.
     */
    public void setCurrentFragment() {
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.content_main, currentFragment);
        tran.commit();
    }

    private void loadTeamPhoto(final String photoUrl) {
        Common.showTeamWebFace(photoUrl, imageTeamPhoto);
    }
}
