/*
 * Base for screens with a top bar: subclasses call initializeControls after setContentView, then
 * set topTitle, and the back button closes the screen.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TopActivity extends BaseActivity {

    Button btnBack = null;
    TextView topTitle = null;
    LinearLayout topLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; before that
     * these fields stay null.
     */
    protected void initializeControls() {
        btnBack = (Button) findViewById(R.id.btn_top_back);
        topTitle = (TextView) findViewById(R.id.txt_top_title);
        topLayout = (LinearLayout) findViewById(R.id.bg_top);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
