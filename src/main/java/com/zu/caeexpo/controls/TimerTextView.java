/*
 * Runs a once-per-second stopwatch in a TextView. start posts a Runnable on a Handler, and while
 * started is true that Runnable adds one to elapsed, redraws the text from wall-clock time and
 * reposts itself. stop only clears the flag, so the next tick ends the loop, and reset also zeroes
 * the count and the text.
 */
package com.zu.caeexpo.controls;

import android.os.Handler;
import android.widget.TextView;

import com.zu.caeexpo.Utils;

public class TimerTextView {
    TextView textView;//时间
    String stringStart = "00:00:00";
    long startTime;
    long elapsed;
    boolean started = false;//计时器是否开启了的标志

    //启动定时器
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (started) {
                elapsed++;
                // startTime is moved back by the time already counted, so the text goes on across
                // pauses.
                textView.setText(Utils.showTimeCount(System.currentTimeMillis() - startTime));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimerTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * 获取已计时的小时数
     */
    public float getElapsedHour() {
        // elapsed counts ticks in seconds, so 5400 ticks give 5400 / 60 / 60 = 1.5 hours.
        return elapsed / 60f / 60;
    }

    /**
     * 开始/继续
     */
    public void start() {
        started = true;
        startTime = System.currentTimeMillis() - elapsed * 1000;
        // Removing any pending tick first keeps repeated start calls from running two loops that
        // would each add to elapsed.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    /**
     * 暂停
     */
    public void stop() {
        started = false;
    }

    /**
     * 重置
     */
    public void reset() {
        started = false;
        elapsed = 0;
        textView.setText(stringStart);
    }
}
