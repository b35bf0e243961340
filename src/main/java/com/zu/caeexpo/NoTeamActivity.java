/*
 * Screen shown when the user has no team, offering search and create actions over a background
 * image and a top bar at 0.75 alpha. Pressing back opens the login screen. exitBy2Click uses a
 * static flag: the first call shows a toast and schedules the flag to reset after 2000 ms on a
 * Timer thread, and a second call within that window finishes all activities and ends the process.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zu.caeexpo.bll.Common;

import java.util.Timer;
import java.util.TimerTask;

public class NoTeamActivity extends TopActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_team);
        initializeControls();
        ImageView bgImageView = (ImageView) findViewById(R.id.bg_no_team);
        // The drawable's resource id is passed as a decimal string, since showDrawable takes a
        // String.
        Common.showDrawable(String.valueOf(R.drawable.bg_running), bgImageView);

        View btnSearchTeam = findViewById(R.id.btn_search_team);
        btnSearchTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("com.zu.caeexpo.ACTION_TEAM_SEARCH");
            }
        });
        View btnTeamCreate = findViewById(R.id.btn_team_create);
        btnTeamCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("com.zu.caeexpo.ACTION_TEAM_CREATE");
            }
        });

        topTitle.setText(getString(R.string.title_team));
        // The field initialiser runs before onCreate, so alpha is already 0.75 here.
        topLayout.setAlpha(alpha);
    }

    float alpha = 0.75f;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity("com.zu.caeexpo.ACTION_LOGIN");
        }
        // Returns false for every key, back included, so no key event is reported as handled by
        // this method.
        return false;
    }

    /**
     * Static, so the flag is shared by every instance of this screen within the process.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            ActivityCollector.finishAll();
            System.exit(0);
        }
    }
}
