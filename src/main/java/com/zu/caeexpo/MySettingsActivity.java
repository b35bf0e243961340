/*
 * Settings screen with three actions: quit, about us, and a web page of common questions. Quitting
 * resets the stored last main menu to 0, removes the saved user, finishes all tracked activities
 * and then ends the process, so the cleared state is in place before the process stops.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.view.View;

import com.zu.caeexpo.bll.SingleInstance;

public class MySettingsActivity extends TopActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settings);
        initializeControls();
        topTitle.setText(getString(R.string.title_settings));
        View btnQuit = findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleInstance.setLastMainMenu(0);
                Utils.removeUser();
                ActivityCollector.finishAll();
                System.exit(0);
            }
        });
        View aboutUs = findViewById(R.id.btn_about_us);
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("com.zu.caeexpo.ACTION_ABOUT_US");
            }
        });
        View btnQA = findViewById(R.id.btn_QA);
        btnQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the questions page in the app's web view, with the URL supplied by
                // CAEEXPO.getQAUrl().
                WebViewActivity.showActivity("常见问题", CAEEXPO.getQAUrl(), MySettingsActivity.this);
            }
        });
    }
}
