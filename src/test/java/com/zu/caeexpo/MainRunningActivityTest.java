/*
 * Tests the running screen together with its RouteRecordService. It covers the GPS wait and its 30
 * s timeout, the distance and speed computed from fixes given by RouteRecordServiceTest.fix, a run
 * stopped for being too fast, and uploads with confirmation, an offline retry and a refused run
 * kept under /sdcard/CAEEXPO/run. Each test starts with user 7 logged in and the screen set up;
 * the service the screen started is then created by hand, since Robolectric does not create
 * started services itself. Speech is checked through log lines tagged SpeechSynthesizer, and
 * dialogs through their messages.
 */
package com.zu.caeexpo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zu.caeexpo.services.RouteRecordService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.zu.caeexpo.RouteRecordServiceTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainRunningActivityTest extends AppHarness {
    ActivityController<MainRunningActivity> screen;
    MainRunningActivity run;
    /**
     * Runs kept for upload are stored here; the harness deletes its parent folder before each
     * test.
     */
    final File runs = new File("/sdcard/CAEEXPO/run");

    /** The running screen, with the recording service it starts created as Android would. */
    @Before
    public void openRunningScreen() {
        login(7, "张三");
        screen = Robolectric.buildActivity(MainRunningActivity.class).setup();
        run = screen.get();
        // The screen's service intent is taken from the application's started services.
        Robolectric.buildService(RouteRecordService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    }

    @Test
    public void aRecreatedScreenIsSetUpAgain() {
        // A recreated screen shows its begin button again, as on first set-up.
        assertEquals(View.VISIBLE, screen.recreate().get().findViewById(R.id.btn_begin).getVisibility());
    }

    @Test
    public void aRunIsRecordedShownAndUploaded() throws Exception {
        run.findViewById(R.id.btn_begin).performClick();
        Dialog gpsWait = ShadowDialog.getLatestDialog();
        assertTrue(gpsWait.isShowing());
        assertTrue(spoken().contains("正在通过GPS定位,请稍后"));

        // Three fixes 0.0005° of latitude apart cover 0.001°, about 0.111 km: shown as 0.11 and
        // sent as 0.111.
        fix(39.9, 2);
        fix(39.9005, 2.5f);
        fix(39.901, 3);
        // The first fix ends the GPS wait.
        assertFalse(gpsWait.isShowing());
        assertEquals("0.11", text(run, R.id.txt_running_miles));
        assertEquals("10.80", text(run, R.id.txt_running_speed));
        ViewGroup speed = (ViewGroup) run.findViewById(R.id.txt_running_speed).getParent();
        assertEquals("速度(公里/小时)", ((TextView) speed.getChildAt(1)).getText().toString());
        assertEquals(2, run.mMapView.getMap().getOverlays().size());
        // The timer reads the wall clock.
        Thread.sleep(1000);
        // The looper is advanced as well, so the timer's tick runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(run, R.id.txt_running_elapsed).matches("00:00:0[1-9]"));

        // The answer is set before the end button, because the upload follows the confirmation.
        answer("/pao/running", "{\"user_run_detail_id\":1}");
        run.findViewById(R.id.btn_end).performClick();
        confirm("是否上传当前的跑步记录?");
        String form = form("/pao/running");
        // detail lists each fix as latitude,longitude followed by a semicolon.
        assertTrue(form, form.contains("user_id=7&") && form.contains("run_miles=0.111")
                && form.contains("detail=39.9,116.4;39.9005,116.4;39.901,116.4;"));
        toast("上传成功");
        // An uploaded run is removed from the folder.
        assertEquals(0, runs.list().length);

        // a second visit to the run screen: its first fix reaches it
        MainRunningActivity again = Robolectric.buildActivity(MainRunningActivity.class).setup().get();
        again.findViewById(R.id.btn_begin).performClick();
        fix(39.9, 2);
        // The first fix closes the new screen's GPS wait.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGpsWaitGivesUpAndCancelOrBackDiscardTheRun() throws Exception {
        run.findViewById(R.id.btn_begin).performClick();
        // Thirty seconds without a fix ends the wait: the timeout is spoken, the dialog closes and
        // the service is not started.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(spoken().contains("定位超时,请到开阔无遮挡物的地方重试"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(RouteRecordService.getInstance().isStarted());

        run.findViewById(R.id.btn_begin).performClick();
        fix(39.9, 2);
        fix(39.9005, 2);
        // Cancelling a run after its confirmation resets the miles to 0, brings back the begin
        // button and clears the map.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        run.findViewById(R.id.btn_cancel).performClick();
        confirm("您正在跑步,撤销后当前数据将不保存,确定撤销吗");
        assertEquals("0", text(run, R.id.txt_running_miles));
        assertEquals(View.VISIBLE, run.findViewById(R.id.btn_begin).getVisibility());
        assertEquals(0, run.mMapView.getMap().getOverlays().size());

        run.findViewById(R.id.btn_begin).performClick();
        // 35 s after the Begin before 撤销: its timeout does not end this wait
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        // This wait is still open 15 s after its own begin.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        fix(39.9, 2);
        // The back key during a run asks before leaving, and leaving finishes the screen.
        run.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("您正在跑步,返回后当前数据将不保存,确定返回吗");
        assertTrue(run.isFinishing());

        // left 15 s after its 开始: its timeout does not end the next screen's wait
        screen.pause().stop().destroy();
        MainRunningActivity again = Robolectric.buildActivity(MainRunningActivity.class).setup().get();
        again.findViewById(R.id.btn_begin).performClick();
        // Sixteen seconds pass the old screen's 30 s mark; the new wait must still close on this
        // fix.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        fix(39.9, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTooFastRunIsStoppedAndOfferedForUpload() throws Exception {
        run.findViewById(R.id.btn_begin).performClick();
        fix(39.9, 2);
        // The second fix ends the run as too fast: begin is shown again, end is hidden and the
        // upload is offered.
        fix(39.9005, 12);
        assertTrue(spoken().contains("检测到您的跑步速度异常,此次跑步终止"));
        assertEquals(View.VISIBLE, run.findViewById(R.id.btn_begin).getVisibility());
        assertEquals(View.GONE, run.findViewById(R.id.btn_end).getVisibility());
        assertEquals("是否上传当前的跑步记录?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineTheUploadIsRetriedAndARefusedRunIsKept() throws Exception {
        run.findViewById(R.id.btn_begin).performClick();
        fix(39.9, 2);
        fix(39.9005, 2);
        run.findViewById(R.id.btn_end).performClick();
        ConnectivityManager manager = (ConnectivityManager) run.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The network is removed only while the first confirmation is pressed, so that upload
        // finds none and offers a retry.
        shadowOf(manager).setActiveNetworkInfo(null);
        confirm("是否上传当前的跑步记录?");
        shadowOf(manager).setActiveNetworkInfo(network);
        // Before the retry, the network is back and the server refuses the run.
        refuse("/pao/running", "重复上传");
        confirm("未检测到网络,请开启网络后点击确定重试");
        request("/pao/running");
        toast("重复上传");
        // The refused run stays on disk.
        assertEquals(1, runs.list().length);
    }

    /** Checks the latest dialog's message and presses 确定. */
    private static void confirm(String message) {
        // The dialog checked is always the latest alert dialog shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by 确定 run before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast follows the server's answer, so the looper is run until it shows.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** What the speech stand-in was asked to say. */
    private static String spoken() {
        StringBuilder said = new StringBuilder();
        // Each line logged under this tag is one phrase to be spoken.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            said.append(item.msg).append('\n');
        }
        return said.toString();
    }
}
