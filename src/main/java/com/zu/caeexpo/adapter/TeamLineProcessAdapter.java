/*
 * Builds ranking rows for team line-progress entries, inflating a new row on each getView call.
 * The rank number selects either a medal image for the first three places or a plain number text.
 * The team name, total mileage and rate are then filled in, the last two through format strings
 * read from app resources. The team photo is passed to Common after a default head image is set.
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
import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.item.TeamLineProcess;

import java.util.List;

public class TeamLineProcessAdapter extends ArrayAdapter<TeamLineProcess> {

    /**
     * Holds the row most recently built; each call overwrites it.
     */
    View view;
    private int resourceId;

    public TeamLineProcessAdapter(Context context, int textViewResourceId, List<TeamLineProcess> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        TeamLineProcess item = getItem(position);
        view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView noImage = (ImageView) view.findViewById(R.id.img_rank_no);
        TextView noText = (TextView) view.findViewById(R.id.txt_rank_no);
        ImageView headImage = (ImageView) view.findViewById(R.id.img_rank_head);
        TextView teamNameText = (TextView) view.findViewById(R.id.txt_rank_team_name);
        TextView totalMileageText = (TextView) view.findViewById(R.id.txt_rank_total_mileage);
        TextView rateText = (TextView) view.findViewById(R.id.txt_rank_rate);

        int no = item.getNo();
        // Places 1 to 3 show their medal image and hide the number text. Any other value, e.g. 7
        // or 0, shows as text and hides the image.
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
        teamNameText.setText(item.getName());
        // Both format patterns come from resources, so their placeholders must accept the types
        // that getTotalMiles and getRate return. The rate is passed unscaled here.
        totalMileageText.setText(String.format(getString(R.string.format_rank_total_mileage), item.getTotalMiles()));
        rateText.setText(String.format(getString(R.string.format_rank_rate) , item.getRate()));
        Common.showTeamWebFace(item.getPhoto(), headImage);
        return view;
    }

    private String getString(int resourceId) {
        // Resolves strings through the application-wide context from CAEEXPO rather than the
        // adapter's own context.
        return CAEEXPO.getContext().getResources().getString(resourceId);
    }
}
