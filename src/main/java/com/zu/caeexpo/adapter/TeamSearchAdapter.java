/*
 * Builds rows for team search results, inflating a new row on each getView call, and lets the user
 * open a team or ask to join one. A join button is shown only while the signed-in user has no team
 * with a positive id, and its click goes to an optional OnClickTeamListener. Tapping the row
 * itself opens the team's home screen through a shared listener that reads the Team stored as the
 * row's tag.
 */
package com.zu.caeexpo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zu.caeexpo.CAEEXPO;
import com.zu.caeexpo.R;
import com.zu.caeexpo.TeamHomeActivity;
import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.item.Team;

import java.util.List;

public class TeamSearchAdapter extends ArrayAdapter<Team> {

    View view;
    /**
     * Optional; while it is null, join clicks do nothing.
     */
    OnClickTeamListener onClickTeamListener;
    private int resourceId;
    public void setOnClickTeamListener(OnClickTeamListener onClickTeamListener) {
        this.onClickTeamListener = onClickTeamListener;
    }

    public interface OnClickTeamListener {
        void onJoinTeam(Team team);
    }

    public TeamSearchAdapter(Context context, int textViewResourceId, List<Team> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Team team = getItem(position);
        view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView photoImage = (ImageView) view.findViewById(R.id.img_team_photo);
        TextView nameText = (TextView) view.findViewById(R.id.txt_team_name);
        TextView locationText = (TextView) view.findViewById(R.id.txt_team_location);
        TextView memoText = (TextView) view.findViewById(R.id.txt_team_memo);
        TextView membersText = (TextView) view.findViewById(R.id.txt_team_members);

        View joinButton = view.findViewById(R.id.btn_team_join);
        // A null team or an id of 0 or less counts as no team, so the join button stays. A team
        // with id 5, for example, hides the button on every row.
        if (SingleInstance.getMyTeam() != null && SingleInstance.getMyTeam().getId() > 0) {
            joinButton.setVisibility(View.GONE);
        }
        else {
            joinButton.setTag(team);
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickTeamListener != null) {
                        // Uses the final team captured for this row, not the button's tag.
                        onClickTeamListener.onJoinTeam(team);
                    }
                }
            });
        }

        nameText.setText(team.getName());
        locationText.setText(team.getLocation());
        memoText.setText(team.getMemo());
        // The member count goes through a resource format pattern read via the app-wide context.
        membersText.setText(String.format(getString(R.string.format_team_members), team.getMembers()));
        Common.showTeamWebFace(team.getPhoto(), photoImage);

        view.setTag(team);
        view.setOnClickListener(onClickListener);
        return view;
    }

    private String getString(int resourceId) {
        return CAEEXPO.getContext().getResources().getString(resourceId);
    }

    /**
     * Works for every row because each row stores its Team as a tag before this listener is
     * attached; it opens the team by id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Team team = (Team)view.getTag();
            TeamHomeActivity.startActivity(view.getContext(), team.getId());
        }
    };
}
