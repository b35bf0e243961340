/*
 * Builds ranking rows for team members, inflating a new row on each getView call. The rank selects
 * a medal image for places 1 to 3 or a number text otherwise. The row shows the name, mileage,
 * total mileage, a completion percentage and a total position, and the member photo is passed to
 * Common after a default head is set.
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
import com.zu.caeexpo.item.TeamMemberRank;

import java.util.List;

public class TeamMemberRankAdapter extends ArrayAdapter<TeamMemberRank> {

    /**
     * Holds the row most recently built; each call overwrites it.
     */
    View view;
    private int resourceId;

    public TeamMemberRankAdapter(Context context, int textViewResourceId, List<TeamMemberRank> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        TeamMemberRank item = getItem(position);
        view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView noImage = (ImageView) view.findViewById(R.id.img_rank_no);
        TextView noText = (TextView) view.findViewById(R.id.txt_rank_no);
        ImageView headImage = (ImageView) view.findViewById(R.id.img_rank_head);
        TextView nameText = (TextView) view.findViewById(R.id.txt_rank_name);
        TextView mileageText = (TextView) view.findViewById(R.id.txt_rank_mileage);
        TextView totalMileageText = (TextView) view.findViewById(R.id.txt_rank_total_mileage);
        TextView aRateText = (TextView) view.findViewById(R.id.txt_a_rank_rate);
        TextView bRateText = (TextView) view.findViewById(R.id.txt_b_rank_rate);
        TextView totalNoText = (TextView) view.findViewById(R.id.txt_rank_total_no);

        int no = item.getNo();
        // Places 1 to 3 use their medal image and hide the text. Anything else, including 0 or a
        // negative value, shows the number and hides the image.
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
        headImage.setImageResource(R.drawable.default_user_head_m);
        nameText.setText(item.getName());
        // Both mileages are formatted to two decimals, e.g. 12.5 shows as "12.50". getMiles and
        // getTotalMiles must return floating types or String.format throws.
        mileageText.setText(String.format("里程: %.2f公里", item.getMiles()));
        totalMileageText.setText(String.format("累计: %.2f公里", item.getTotalMiles()));
        // The stored rate is scaled by 100, and %% prints a literal percent sign, e.g. 0.4567
        // shows as "45.67%".
        aRateText.setText(String.format("完成率: %.2f%%", item.getaRate() * 100.0));
        totalNoText.setText(String.valueOf(item.getTotalNo()));

        Common.showUserWebFace(item.getPhoto(), headImage);
        return view;
    }

    private String getString(int resourceId) {
        return CAEEXPO.getContext().getResources().getString(resourceId);
    }
}
