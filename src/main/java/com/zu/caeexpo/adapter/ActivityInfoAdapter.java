/*
 * Builds one list row per activity entry. Each getView call inflates a fresh row from the layout
 * id given to the constructor, fills it from the entry and passes the entry's image to Common. A
 * delete button is made visible only on rows whose owner id equals the signed-in user's id. Its
 * click goes on to an optional listener that the host registers with
 * setActivityInfoAdapterEventListener.
 */
package com.zu.caeexpo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zu.caeexpo.R;
import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.item.ActivityInfo;

import java.util.List;

public class ActivityInfoAdapter extends ArrayAdapter<ActivityInfo> {

    private int resourceId;
    /**
     * Optional; while it is null, a click on a visible delete button does nothing.
     */
    ActivityInfoAdapterEventListener activityInfoAdapterEventListener;

    public void setActivityInfoAdapterEventListener(ActivityInfoAdapterEventListener listener) {
        activityInfoAdapterEventListener = listener;
    }

    public ActivityInfoAdapter(Context context, int textViewResourceId, List<ActivityInfo> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ActivityInfo activity = getItem(position);
        // A new row is inflated on every call and convertView is not reused, so each widget starts
        // from its layout state and nothing left by an earlier entry needs resetting.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        ImageView photoImage = (ImageView) view.findViewById(R.id.img_activity);
        TextView addText = (TextView) view.findViewById(R.id.txt_activity_address);
        TextView statusText = (TextView) view.findViewById(R.id.txt_activity_status);
        TextView typeText = (TextView) view.findViewById(R.id.txt_activity_type);
        TextView nameText = (TextView) view.findViewById(R.id.txt_activity_name);
        TextView leftDayText = (TextView) view.findViewById(R.id.txt_activity_left_day);
        TextView membersText = (TextView) view.findViewById(R.id.txt_activity_members);

        // The three location parts follow the label with no separator between them, e.g. "A", "B",
        // "C" give the label then "ABC"; a null part prints as "null".
        addText.setText(String.format("活动地点: %s%s%s", activity.getProvince(), activity.getCity(), activity.getPlace()));
        statusText.setText(activity.getStatus());
        // Only the two listed statuses, compared ignoring case, get the fixed opaque background. A
        // null or any other status keeps the layout's background.
        if (activity.getStatus() != null &&
                (activity.getStatus().equalsIgnoreCase("报名中") || activity.getStatus().equalsIgnoreCase("进行中"))) {
            statusText.setBackgroundColor(0xFF30A02E);
        }
        typeText.setText(activity.getTypeDesc());
        nameText.setText(activity.getName());
        membersText.setText(String.valueOf(activity.getMembers()));
        leftDayText.setText(activity.getLeave_time());
        Common.showActivityWebFace(activity.getImage(), photoImage);

        // Any Throwable from the owner check, such as one from a missing user, is swallowed. The
        // row is still returned and the delete button keeps the visibility its layout gives it.
        try {
            if (activity.getOwnerId() == SingleInstance.getUser().getId()) {
                View v = view.findViewById(R.id.btn_activity_delete);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the position plus the convertView and parent that
                        // this getView call was given, not the freshly inflated row.
                        if (activityInfoAdapterEventListener != null) {
                            activityInfoAdapterEventListener.onDeleteButtonClick(
                                    position, convertView, parent);
                        }
                    }
                });
            }
        } catch (Throwable e) {
        }
        return view;
    }

    private void deleteAct(int actId, final View view) {
    }

    /**
     * Implemented by the host to act on a delete click and registered through
     * setActivityInfoAdapterEventListener.
     */
    public interface ActivityInfoAdapterEventListener {
        void onDeleteButtonClick(int position, View convertView, ViewGroup parent);
    }
}
