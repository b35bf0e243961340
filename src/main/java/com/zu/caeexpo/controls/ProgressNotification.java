/*
 * Posts a status-bar notification with a progress bar, built from the app-wide context. Both
 * notify overloads update one shared builder and post it under id 0, so each call replaces the
 * same notification.
 */
package com.zu.caeexpo.controls;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.zu.caeexpo.CAEEXPO;
import com.zu.caeexpo.R;

/**
 * 进度条
 *
 */

public class ProgressNotification {
    private NotificationManager manager = null;
    private NotificationCompat.Builder builder = null;

    public ProgressNotification(String title, String text) {
        manager = (NotificationManager) CAEEXPO.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(CAEEXPO.getContext());
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
    }

    /**
     * 通知进度发生改变
     *
     * @param maxProgress   最大进度
     * @param progress      进度
     */
    public void notify(long maxProgress, long progress) {
        try {
            // If setting the raw values throws, the fallback shows a percent on a 0 to 100 scale;
            // for example, 3,000 of 12,000 gives 25. The post in finally runs either way.
            builder.setProgress((int) maxProgress, (int) progress, false);
        } catch (Throwable e) {
            double percent = progress * 100.0d / maxProgress;
            builder.setProgress(100, (int) Math.rint(percent), false);
        } finally {
            manager.notify(0, builder.build());
        }
    }


    /**
     * 通知状态发生改变
     *
     * @param text
     */
    public void notify(String text) {
        try {
            // Only the text changes; the last progress set stays on the builder.
            builder.setContentText(text);
        } catch (Throwable e) {
        } finally {
            manager.notify(0, builder.build());
        }
    }
}
