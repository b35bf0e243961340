/*
 * Lists a user's run records. onCreate wires an empty list into the adapter and calls
 * bindControls, which fetches the user's details by id. The response callback turns each returned
 * run record into a numbered row and refreshes the adapter, or shows the no-data text, an error
 * toast or a server-error message.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zu.caeexpo.adapter.UserRunRecordAdapter;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.UserAdditionalInformationResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.item.RunRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class UserRunRecordActivity extends TopActivity {

    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, UserRunRecordActivity.class);
        intent.putExtra("userId", userId);

        context.startActivity(intent);
    }

    int userId;
    ListView listView;
    /**
     * Backing list shared with the adapter; rows are appended here and then announced with
     * notifyDataSetChanged.
     */
    List<RunRecord> list;
    UserRunRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_run_record);
        initializeControls();

        topTitle.setText("运动记录");
        userId = getIntent().getIntExtra("userId", 0);

        listView = (ListView) findViewById(R.id.list_run_record);

        list  = new ArrayList<RunRecord>();
        adapter = new UserRunRecordAdapter(this, R.layout.item_user_run_record, list);
        listView.setAdapter(adapter);

        bindControls();
    }

    private void bindControls() {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String s) {
                try {
                    UserAdditionalInformationResult result = Utils.fromJson(s, UserAdditionalInformationResult.class);
                    // Only a SUCCESS result fills the list; any other code shows the server's
                    // error reason as a toast.
                    if(result.getRes() == Result.SUCCESS) {
                        // Two RunRecord types meet here: the fully qualified one is the parsed
                        // server entity, the imported one is the list row built from it.
                        com.zu.caeexpo.bll.entity.RunRecord[] records = result.getData().getRun_record();
                        if(records == null || records.length == 0) {
                            findViewById(R.id.txt_none_data).setVisibility(View.VISIBLE);
                            return;
                        }
                        // Rows are numbered from 1 in server order: three records get numbers 1, 2
                        // and 3.
                        int no = 1;
                        for (com.zu.caeexpo.bll.entity.RunRecord r : records){
                            RunRecord record = new RunRecord(
                                    r.getStart_run_time(), r.getEnd_run_time(), r.getRun_miles()
                            );
                            record.setNo(no);
                            list.add(record);
                            no ++;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else
                        showShortToast(result.getError_reason());
                } catch (Exception e) {
                    // Any exception while parsing or reading the response, including a null data
                    // part, ends in the server-error message.
                    Utils.showServerError();
                    return;
                }
            }
        };
        try {
            Http.userGet(userId, callback);
        } catch (Exception ex) {
            // Catches exceptions thrown while sending the request itself, apart from failures
            // reported to onFailure.
            Utils.showUnknownError();
        }
    }
}
