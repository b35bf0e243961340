/*
 * Turns RunRecord items into list rows showing number, start time, elapsed duration, average speed
 * and distance. getView reads one record and fills the row's text views. It derives duration and
 * speed from the record's start and end strings through calcTimeSpan and calcSpeed. Both helpers
 * parse with Utils.stringConvertToDate and fall back to a default value on failure.
 */
package com.zu.caeexpo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.item.RunRecord;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class UserRunRecordAdapter extends ArrayAdapter<RunRecord> {

    /**
     * Layout passed to the constructor; every row is inflated from it, so it must contain txt_id
     * and the four run text views.
     */
    private int resourceId;

    public UserRunRecordAdapter(Context context, int textViewResourceId, List<RunRecord> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
    }

	/**
	 * Holds the row built by the latest getView call; each call replaces it.
	 */
	View view;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RunRecord item = this.getItem(position);
		// Inflates a new row from resourceId with no parent on every call.
		view = LayoutInflater.from(this.getContext()).inflate(resourceId, null);

		TextView txtNo = (TextView) view.findViewById(R.id.txt_id);
		TextView txtStart = (TextView) view.findViewById(R.id.txt_run_start_time);
        TextView txtEnd = (TextView) view.findViewById(R.id.txt_run_end_time);
        TextView txtSpeed = (TextView) view.findViewById(R.id.txt_run_speed);
        TextView txtMiles = (TextView) view.findViewById(R.id.txt_run_miles);

		txtNo.setText(String.valueOf(item.getNo()));
		txtStart.setText(String.format("%s", item.getStartTime()));
        // The end-time field shows the elapsed span, not the end time itself.
        txtEnd.setText(String.format("%s", calcTimeSpan(item.getStartTime(), item.getEndTime())));

        double speed = calcSpeed(item.getStartTime(), item.getEndTime(), item.getMiles());

        txtSpeed.setText(String.format("%.2f", speed));
        txtMiles.setText(String.format("%.2f", item.getMiles()));

		return view;
    }

    /**
     * Parses both timestamps, subtracts start from end in milliseconds and formats the difference
     * with Utils.showTimeCount; if either string fails to parse or anything throws, the preset
     * "00:00:00" is returned.
     */
    private String calcTimeSpan(String start, String end) {
        String value = "00:00:00";

        try {
            Date date1 = Utils.stringConvertToDate(start);
            Date date2 = Utils.stringConvertToDate(end);

            GregorianCalendar cal1 = new GregorianCalendar();
            GregorianCalendar cal2 = new GregorianCalendar();

            cal1.setTime(date1);
            cal2.setTime(date2);

            long milliseconds = cal2.getTimeInMillis() - cal1.getTimeInMillis();

            value = Utils.showTimeCount(milliseconds);
        } catch (Throwable e) {

        }

        return value;
    }

    /**
     * Returns distance per hour: miles divided by whole elapsed seconds, times 3600, so 5.0 over
     * 1800 seconds gives 10.0. Zero distance, a span under one second (integer division makes
     * seconds 0) or a parse exception all yield 0, and an end before the start gives a negative
     * value.
     */
    private float calcSpeed(String start, String end, double miles) {
        float value = 0;

        if (miles != 0) {
            try {
                Date date1 = Utils.stringConvertToDate(start);
                Date date2 = Utils.stringConvertToDate(end);

                GregorianCalendar cal1 = new GregorianCalendar();
                GregorianCalendar cal2 = new GregorianCalendar();

                cal1.setTime(date1);
                cal2.setTime(date2);

                long milliseconds = cal2.getTimeInMillis() - cal1.getTimeInMillis();

                long seconds = milliseconds / 1000;

                if (seconds != 0) {
                    value = (float) (miles / seconds * 60 * 60);
                }
            } catch (Exception e) {

            }
        }

        return value;
    }
}
