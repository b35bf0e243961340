/*
 * Splash screen that starts StopSelfService, then either routes straight to login when there is no
 * network or shows a slideshow of start adverts before routing. Routing runs after a delay of four
 * seconds per advert, or at once if the advert setup throws. The skip button cancels that pending
 * routing and opens login. Routing opens login when no user is cached; otherwise it asks the
 * server for the user's team and opens the no-team or main-team screen, caching the team in
 * SingleInstance.
 */
package com.zu.caeexpo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.MyResult;
import com.zu.caeexpo.bll.entity.UserInformation;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.SlideShowView;
import com.zu.caeexpo.services.StopSelfService;

import java.io.IOException;

import okhttp3.Request;

public class StartActivity extends BaseActivity {

    //每张启动广告停留4秒
    private int delayMillis = 4000;
    private SlideShowView slideShowView;

    /**
     * Stays null until initializeAdvert reaches its handler step, so it is null without network or
     * when setup fails earlier.
     */
    Handler handler = null;
    /**
     * Handler:跳转到不同界面
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            gotoNextActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on every creation of this screen, before the layout is set, so the service is
        // started even when the screen goes straight to login.
        startService();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        //检查网络连接并加载启动广告
        if(Utils.isNetworkConnected(this)){
            initializeAdvert();
            //当按钮被点击的时候，启动屏就直接跳转到相应模块
            View skip_btn = findViewById(R.id.skip_btn);
            skip_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The routing posted for after the wait would otherwise open a second screen.
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    }
                    startActivity("com.zu.caeexpo.ACTION_LOGIN");
                }
            });
        }else{          //若无网络,直接进入登录界面
            startActivity("com.zu.caeexpo.ACTION_LOGIN");
        }

    }

    private void startService() {
        Intent service = new Intent(this,
                StopSelfService.class);
        startService(service);
    }

    private void initializeAdvert() {
        try{
            slideShowView = (SlideShowView) findViewById(R.id.slideshowView);
            slideShowView.setDefaultDrawable(R.drawable.default_start);
            // The number of advert URLs also sets the total wait below.
            String[] imageValues = Common.getStartAdverts();
            slideShowView.setOnSlideShowViewEventListener(new SlideShowView.OnSlideShowViewEventListener() {
                @Override
                public void onClickItem(int position, String value) {

                }

                @Override
                public void onSlideItem(int position, String value) {

                }
            });
            slideShowView.setImageUrls(imageValues);

            //延迟启动页面停留的时间
            handler = new Handler();
            // The wait scales with the advert count: three adverts give 4000 × 3 = 12000 ms, and
            // an empty array gives 0, so routing runs on the next loop pass.
            handler.postDelayed(runnable, delayMillis * imageValues.length);
        }catch (Exception ex){
            ex.printStackTrace();
            gotoNextActivity();
        }
    }

    private void gotoNextActivity() {
        UserInformation user = SingleInstance.getUser();

        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try{
                    MyResult result = Utils.fromJson(response,MyResult.class);
                    // A missing team or a team id of zero or below both count as having no team.
                    if(result.getData() == null || result.getData().getId() <= 0){
                        startActivity( "com.zu.caeexpo.ACTION_NO_TEAM");
                    }else{
                        SingleInstance.setMyTeam(result.getData());
                        startActivity( "com.zu.caeexpo.ACTION_MAIN_TEAM");
                    }

                }catch(Throwable ex){
                    Utils.showServerError();
                }
            }
        };

        // Without a cached user no request is made.
        if (user == null) {
            startActivity( "com.zu.caeexpo.ACTION_LOGIN");
        } else {
            Http.my(user.getId(), callback);
        }


    }

}
