/*
 * Generic web screen. Callers pass a title and a URL as intent extras through showActivity, and
 * the page loads in an embedded WebView with JavaScript turned on. The usual addresses come from
 * CAEEXPO's URL builders.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：常见问题、使用条款、活动详情、广告
 */
public class WebViewActivity extends TopActivity {

    /**
     * A null title leaves the top title empty.
     */
    public static void showActivity(String title, String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initializeControls();
        String title = getIntent().getStringExtra("title");
        topTitle.setText(title == null ? "" : title);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // WebView keeps JavaScript off unless it is enabled, so without this, pages that rely on
        // scripts would not run them.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
