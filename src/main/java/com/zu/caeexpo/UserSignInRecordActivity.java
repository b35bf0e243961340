/*
 * Shows a user's sign-in history on a month calendar. onCreate requests the sign-in list for the
 * current month. The response sets the total count, groups every returned date by its year-month
 * prefix in signList, then marks the requested month. When the user changes month only
 * bindCalendar runs, marking dates already held in signList without a new request.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.SignInList;
import com.zu.caeexpo.bll.entity.SignInListResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.SignCalendar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class UserSignInRecordActivity extends TopActivity {

    private SignCalendar calendar;
    private TextView txtCalendarMonth;
    private String date=null;
    private TextView txtSignInCount;

    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, UserSignInRecordActivity.class);
        intent.putExtra("userId", userId);

        context.startActivity(intent);
    }

    int userId;
    int totalCount;
    /**
     * Maps a year-month key to the full date strings signed in that month; bindControls fills it
     * and bindCalendar reads it.
     */
    Map<String, List<String>> signList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_sign_in_record);
        initializeControls();
        topTitle.setText("我的签到");

        userId = getIntent().getIntExtra("userId", 0);

        txtCalendarMonth=(TextView) findViewById(R.id.popupwindow_calendar_month);
        txtSignInCount = (TextView) findViewById(R.id.txt_sign_in_count);
        calendar=(SignCalendar) findViewById(R.id.popupwindow_calendar);
        txtCalendarMonth.setText(calendar.getCalendarYear()+"年"+calendar.getCalendarMonth()+"月");
        if(date!=null){
            int years=Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month=Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
            txtCalendarMonth.setText(years+"年"+month+"月");
            calendar.showCalendar(years,month);
            calendar.setCalendarDayBgColor(date,R.drawable.calendar_date_focused);
        }
        //监听所选中的日期
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            // Fires when the calendar shows another month; marks come from the cached signList, so
            // a month absent from the first response stays unmarked.
            @Override
            public void onCalendarDateChanged(int year, int month) {
                txtCalendarMonth.setText(year+"年"+month+"月");
                bindCalendar(year, month);
            }
        });
        totalCount = 0;
        signList = new Hashtable<String, List<String>>();
        Calendar cal = Calendar.getInstance();

        // Calendar months are zero-based, hence the + 1 to give 1 to 12 as bindCalendar's key
        // format uses.
        bindControls(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1);
    }

    private void bindControls(final int year, final int month) {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(String s) {
                try {

                    SignInListResult result = Utils.fromJson(s, SignInListResult.class);
                    if(result.getRes() == Result.SUCCESS) {
                        // The total is the server's own count, not the number of details returned.
                        totalCount = result.getData().getSign_in_total_times();
                        txtSignInCount.setText(String.format("共%s次", totalCount));
                        SignInList.SignInDetail[] details = result.getData().getSign_in_details();
                        if(details != null) {
                            for (SignInList.SignInDetail detail : details) {
                                // The first seven characters are the year-month prefix, the same
                                // shape bindCalendar builds, so a date text starting with a
                                // four-digit year, a dash and a two-digit month lands under the
                                // matching key.
                                String monthOfYear = detail.getSign_in_date().substring(0, 7);
                                // A new month gets a fresh list; later dates of the same month are
                                // appended to it.
                                if(signList.containsKey(monthOfYear)) {
                                    signList.get(monthOfYear).add(detail.getSign_in_date());
                                }
                                else {
                                    List<String> dateList = new ArrayList<String>();
                                    dateList.add(detail.getSign_in_date());
                                    signList.put(monthOfYear, dateList);
                                }
                            }
                            // Marks are applied only when the response carried a details array,
                            // and only for the month that was requested.
                            bindCalendar(year, month);
                        }
                    }
                    else
                        showShortToast(result.getError_reason());
                } catch (Exception e) {
                    showShortToast("获取签到信息失败");
                    return;
                }
            }
        };
        // Month is passed before year in this call.
        Http.userSignInList(userId, month, year, callback);
    }

    private void bindCalendar(int year, int month) {
        // Year padded to four places and month zero-padded to two, so month 3 gives a key ending
        // in "-03", matching the prefixes stored above.
        String key = String.format("%4d-%02d", year, month);
        if(signList.containsKey(key)) {
            // A month with no entry in signList adds no marks.
            calendar.addMarks(signList.get(key), 0);
        }
    }
}
