/*
 * Builds one row per team member, inflating a new row on each getView call. The row shows the
 * name, origin, mileage and a default head image, which is then passed to Common with the member's
 * photo. A view button on each row reports its member through an optional OnClickTeamListener set
 * by the host.
 */
package com.zu.caeexpo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zu.caeexpo.CAEEXPO;
import com.zu.caeexpo.R;
import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.item.TeamMember;

import java.util.List;

public class TeamMemberAdapter extends ArrayAdapter<TeamMember> {

    View view;
    /**
     * Optional; while it is null, view button clicks do nothing.
     */
    OnClickTeamListener onClickTeamListener;
    private int resourceId;
    public void setOnClickTeamListener(OnClickTeamListener onClickTeamListener) {
        this.onClickTeamListener = onClickTeamListener;
    }

    public interface OnClickTeamListener {
        void onViewMember(TeamMember item);
    }

    public TeamMemberAdapter(Context context, int textViewResourceId, List<TeamMember> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TeamMember item = getItem(position);
        view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView photoImage = (ImageView) view.findViewById(R.id.img_member_photo);
        TextView nameText = (TextView) view.findViewById(R.id.txt_member_name);
        TextView locationText = (TextView) view.findViewById(R.id.txt_member_location);
        TextView milesText = (TextView) view.findViewById(R.id.txt_member_miles);
        Button viewButton = (Button) view.findViewById(R.id.btn_member_view);
        viewButton.setTag(item);
        // The click passes on the final local item captured for this row; the tag set just above
        // is not read here.
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickTeamListener != null) {
                    onClickTeamListener.onViewMember(item);
                }
            }
        });

        photoImage.setImageResource(R.drawable.default_user_head_m);
        nameText.setText(item.getName());
        locationText.setText(String.format("来自: %s", item.getLocation()));
        // %.2f needs getMiles to return a floating type, e.g. 3.14159 shows as "3.14"; an integer
        // value would make String.format throw.
        milesText.setText(String.format("里程: %.2f公里", item.getMiles()));
        Common.showUserWebFace(item.getPhoto(), photoImage);
        return view;
    }

    private String getString(int resourceId) {
        return CAEEXPO.getContext().getResources().getString(resourceId);
    }
}
