/*
 * Builds team ranking rows and opens a team's home screen when its row is tapped. Each getView
 * call inflates a new row and chooses a medal image or number text from the rank. It fills in the
 * name, mileage, total mileage, rate and total position, using format strings from resources, and
 * passes the team head to Common. The row carries its TeamRank as a tag, which one shared click
 * listener reads to get the team id.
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
import com.zu.caeexpo.item.TeamRank;

import java.util.List;

public class TeamRankAdapter extends ArrayAdapter<TeamRank> {

    /**
     * Holds the row most recently built; each call overwrites it.
     */
    View view;
    private int resourceId;

    public TeamRankAdapter(Context context, int textViewResourceId, List<TeamRank> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        TeamRank team = getItem(position);
        view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView noImage = (ImageView) view.findViewById(R.id.img_rank_no);
        TextView noText = (TextView) view.findViewById(R.id.txt_rank_no);
        ImageView headImage = (ImageView) view.findViewById(R.id.img_rank_head);
        TextView teamNameText = (TextView) view.findViewById(R.id.txt_rank_team_name);
        TextView mileageText = (TextView) view.findViewById(R.id.txt_rank_mileage);
        TextView totalMileageText = (TextView) view.findViewById(R.id.txt_rank_total_mileage);
        TextView rateText = (TextView) view.findViewById(R.id.txt_rank_rate);
        TextView totalNoText = (TextView) view.findViewById(R.id.txt_rank_total_no);

        int no = team.getNo();
        // Ranks 1, 2 and 3 each show their own medal and hide the text. Every other rank hides the
        // image and prints the number, e.g. 12 shows as "12".
        switch (no) {
            case 1:
                noImage.setImageResource(R.drawable.ic_no1);
                noText.setVisibility(View.GONE);
                break;
            case 2:
                noImage.setImageResource(R.drawable.ic_no2);
                noText.setVisibility(View.GONE);
                break;
            case 3:
                noImage.setImageResource(R.drawable.ic_no3);
                noText.setVisibility(View.GONE);
                break;
            default:
                noText.setText(String.valueOf(no));
                noText.setVisibility(View.VISIBLE);
                noImage.setVisibility(View.GONE);
                break;
        }
        headImage.setImageResource(R.drawable.default_team_head);
        teamNameText.setText(team.getTeamName());
        mileageText.setText(String.format(getString(R.string.format_rank_mileage), team.getMileage()));
        totalMileageText.setText(String.format(getString(R.string.format_rank_total_mileage), team.getTotalMileage()));
        // The rate is multiplied by 100 before formatting, e.g. 0.25 reaches the resource pattern
        // as 25.0.
        rateText.setText(String.format(getString(R.string.format_rank_rate), team.getRate() * 100.0));
        totalNoText.setText(String.valueOf(team.getTotalNo()));
        // The shared listener reads this tag, so the tag must be set on any row the listener is
        // attached to.
        view.setTag(team);
        view.setOnClickListener(onClickListener);
        Common.showTeamWebFace(team.getHead(), headImage);
        return view;
    }

    private String getString(int resourceId) {
        return CAEEXPO.getContext().getResources().getString(resourceId);
    }

    /**
     * One instance serves every row. It relies on the row's tag holding a TeamRank and passes that
     * team's id, not the row position.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TeamRank team = (TeamRank)view.getTag();
            TeamHomeActivity.startActivity(view.getContext(), team.getTeamId());
        }
    };
}
