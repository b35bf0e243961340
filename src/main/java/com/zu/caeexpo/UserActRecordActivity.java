/*
 * Shows the activities a user took part in by hosting MainActivityContentFragment in the content
 * area and passing it the user id from the launching intent. Callers start it through
 * startActivity, which stores the id under the key that onCreate reads back and forwards to the
 * fragment.
 */
package com.zu.caeexpo;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.UserAdditionalInformationResult;
import com.zu.caeexpo.common.OkHttpClientManager;

import java.io.IOException;

import okhttp3.Request;

public class UserActRecordActivity extends TopActivity {

    /**
     * Stores the user id under "userId", the same key onCreate reads and the fragment arguments
     * use.
     */
    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, UserActRecordActivity.class);
        intent.putExtra("userId", userId);

        context.startActivity(intent);
    }

    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_activity_record);
        initializeControls();

        topTitle.setText("参加的活动");
        // Falls back to 0 when the intent carries no userId extra.
        userId = getIntent().getIntExtra("userId", 0);

        // 显示内容列表fragment
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        MainActivityContentFragment content = new MainActivityContentFragment();

        // The fragment receives the id only through its arguments bundle, under the same "userId"
        // key.
        Bundle bundle = new Bundle();
        bundle.putInt("userId", this.userId);
        content.setArguments(bundle);
        // replace removes any fragment already in content_main before adding this one; nothing
        // takes effect until commit.
        tran.replace(R.id.content_main, content);
        tran.commit();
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
                    if(result.getRes() != Result.SUCCESS) {
                        showShortToast(result.getError_reason());
                        return;
                    }
                } catch (Exception e) {
                    Utils.showServerError();
                    return;
                }
            }
        };
        try {
            Http.userGet(userId, callback);
        } catch (Exception ex) {
            showShortToast("发生未知异常");
        }
    }
}
