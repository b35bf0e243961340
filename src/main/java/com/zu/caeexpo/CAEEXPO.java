/*
 * Application class that, on start, keeps the application context in a static field for code that
 * has no Context of its own, and sets up the image loader with its default configuration. Its
 * static helpers build web page addresses by putting fixed paths after the value of Http.server().
 */
package com.zu.caeexpo;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zu.caeexpo.bll.Http;

public class CAEEXPO extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line runs, so every static caller depends on this
        // onCreate having run first.
        context = getApplicationContext();
        // Configured once here, so image loading anywhere else finds the loader already set up.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 常见问题
     */
    public static String getQAUrl() {
        return Http.server() + "/help/qa.html";
    }

    /**
     * 使用条款和隐私政策
     */
    public static String getLicenceUrl() {
        return Http.server() + "/help/licence.html";
    }

    /**
     * 活动详情
     */
    public static String getActivityDetailUrl(int id) {
        // With id 12 this yields Http.server() followed by "/creative/page?creative_id=12";
        // getTeamShareUrl builds its address the same way.
        return String.format("%s/creative/page?creative_id=%s", Http.server(), id);
    }

    /**
     * 分享跑团
     */
    public static String getTeamShareUrl(int teamId) {
        return String.format("%s/pao/share?paotuan_id=%s", Http.server(), teamId);
    }
}
