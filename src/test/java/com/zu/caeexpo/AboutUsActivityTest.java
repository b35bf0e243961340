/*
 * Robolectric tests for the about screen against a test server. The first checks the version
 * label, the licence page, and the reply that there is no newer version. The second checks that an
 * offered update isn't downloaded on mobile data, and that an unreachable download on Wi-Fi
 * reports failure. The third checks that a forced update starts an install only when the signature
 * values match.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsActivityTest extends AppHarness {

    @Test
    public void aboutUsShowsTheVersionAndLicenceAndChecksForUpdates() throws Exception {
        // A literal null body is the reply that means no newer version, which the screen reports
        // with the up-to-date toast.
        answer("/version", "null");
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("1.0", text(about, R.id.txt_version_name));
        about.findViewById(R.id.btn_view_licence).performClick();
        Activity licence = next(about);
        assertEquals("使用条款和隐私政策", text(licence, R.id.txt_top_title));
        assertEquals(server.url("/help/licence.html").toString(),
                shadowOf((WebView) licence.findViewById(R.id.web_view)).getLastLoadedUrl());
        about.findViewById(R.id.btn_check_version).performClick();
        // The installed version name is sent as the ver query parameter.
        assertEquals("1.0", request("/version").getRequestUrl().queryParameter("ver"));
        until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionIsAskedForAndDownloadedOnlyOnWifi() throws Exception {
        StopSelfServiceTest.network(ConnectivityManager.TYPE_MOBILE);
        answer("/version", "{\"is_force\":0,\"url\":\"" + server.url("/apk/app.apk") + "\"}");
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.btn_check_version).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本,是否进行更新?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "检测到Wifi未开启,请开启后重试".equals(ShadowToast.getTextOfLatestToast()));
        // No request reached the package path, so the Wi-Fi check runs before any download starts.
        assertFalse(requests.toString().contains("/apk/"));

        // on Wi-Fi, a download that can't connect closes its progress and says so
        StopSelfServiceTest.network(ConnectivityManager.TYPE_WIFI);
        // Binding port 0 picks a free port. Closing it at once leaves a port with nothing
        // listening, so the download connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        answer("/version", "{\"is_force\":0,\"url\":\"http://127.0.0.1:" + closed.getLocalPort() + "/app.apk\"}");
        about.findViewById(R.id.btn_check_version).performClick();
        // Waits for a new prompt, since the earlier one remains the latest dialog until the second
        // check answers.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "下载安装包失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is now the download progress, which must be closed after the failure.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aForcedUpdateIsInstalledOnlyWhenSignedLikeTheApp() throws Exception {
        StopSelfServiceTest.network(ConnectivityManager.TYPE_WIFI);
        answer("/version", "{\"is_force\":1,\"url\":\"" + server.url("/apk/app.apk") + "\"}");
        // the server's error page is no package: nothing is installed
        StopSelfServiceTest.signatures("00ff", "00ff");
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.btn_check_version).performClick();
        until(() -> "下载安装包失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ShadowToast.reset();
        answer("/apk/app.apk", "{}");
        // The two signature values differ here, so the downloaded file has to be deleted and
        // nothing may be installed.
        StopSelfServiceTest.signatures("00ff", "00aa");
        about.findViewById(R.id.btn_check_version).performClick();
        until(() -> "下载安装包失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(StopSelfServiceTest.APK).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With matching values, the same download is kept and an install activity is started for
        // the file at StopSelfServiceTest.APK.
        StopSelfServiceTest.signatures("00ff", "00ff");
        about.findViewById(R.id.btn_check_version).performClick();
        // A one-element array lets the lambda store the started intent, because a lambda can't
        // assign a local variable.
        Intent[] install = new Intent[1];
        until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(StopSelfServiceTest.APK, install[0].getData().getPath());
    }
}
