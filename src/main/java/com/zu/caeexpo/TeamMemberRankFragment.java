/*
 * Shows the team's weekly miles, total miles and route completion rate, read from the host
 * TeamMemberActivity. It also passes the team id to the rank list view.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zu.caeexpo.controls.TeamMemberRankListView;

public class TeamMemberRankFragment extends BaseFragment {
    TeamMemberRankListView listView;
    View view;
    int teamId;
    double teamWeekMiles, teamTotalMiles, teamRate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_team_member_rank, container, false);

        // This cast requires TeamMemberActivity as the host; under any other activity it throws
        // ClassCastException.
        TeamMemberActivity activity = ((TeamMemberActivity)getActivity());
        teamId = activity.getTeamId();
        teamWeekMiles = activity.getTeamWeekMiles();
        teamTotalMiles = activity.getTeamTotalMiles();
        teamRate = activity.getTeamRate();

        TextView txtTeamWeekMiles = (TextView) view.findViewById(R.id.txt_team_week_miles);
        TextView txtTeamTotalMiles = (TextView) view.findViewById(R.id.txt_team_total_miles);
        TextView txtTeamRate = (TextView) view.findViewById(R.id.txt_team_rate);

        txtTeamWeekMiles.setText(String.format("%.2f", teamWeekMiles));
        txtTeamTotalMiles.setText(String.format("%.2f", teamTotalMiles));
        // teamRate is a fraction, so it is multiplied by 100 and %% prints a literal sign. For
        // example, 0.256 becomes "25.60%".
        txtTeamRate.setText(String.format("%.2f%%", teamRate * 100));

        listView = (TeamMemberRankListView) view.findViewById(R.id.list_team_member);
        listView.setTeamId(teamId);

        return view;
    }
}
