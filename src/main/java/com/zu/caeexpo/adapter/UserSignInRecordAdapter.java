/*
 * Turns SignInRecord items into list rows showing the record number, sign-in time and sign-in
 * count, inflating a new row from the constructor's layout for each position.
 */
package com.zu.caeexpo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zu.caeexpo.R;
import com.zu.caeexpo.item.SignInRecord;

import java.util.List;

public class UserSignInRecordAdapter extends ArrayAdapter<SignInRecord> {

    private int resourceId;

    public UserSignInRecordAdapter(Context context, int textViewResourceId, List<SignInRecord> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
    }

	/**
	 * Holds the most recently built row; every getView call replaces it.
	 */
	View view;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignInRecord item = this.getItem(position);
		view = LayoutInflater.from(this.getContext()).inflate(resourceId, null);

		TextView txtNo = (TextView) view.findViewById(R.id.txt_id);
		TextView txtSignInTime = (TextView) view.findViewById(R.id.txt_sign_in_time);
        TextView txtSignInCount = (TextView) view.findViewById(R.id.txt_sign_in_count);

        txtNo.setText("" + item.getNo());
		txtSignInTime.setText(String.format("%s", item.getSignInTime()));
        // The count is printed as a number followed by a fixed suffix.
        txtSignInCount.setText(String.format("%s次", item.getSignInCount()));

        return view;
    }

}
