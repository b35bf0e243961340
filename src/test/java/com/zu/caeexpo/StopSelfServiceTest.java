/*
 * Checks what each start of StopSelfService does: it stores a location fix in SingleInstance,
 * fetches slot-1 adverts and downloads their images, uploads and then deletes saved runs and crash
 * logs, and asks for a version. The tests expect log uploads and the update download only on
 * Wi-Fi, a download only for a forced update, and an install only when the archive's signature
 * matches the installed app's. Helpers set the network type and both signatures, and read the
 * notification text and request counts from shared harness state.
 */
package com.zu.caeexpo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.RunningInformation;
import com.zu.caeexpo.services.StopSelfService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StopSelfServiceTest extends AppHarness {
    /**
     * Where the update archive is saved, and the path for which the package manager is told an
     * archive with a given signature lies.
     */
    static final String APK = "/sdcard/CAEEXPO/temp/app.apk";

    @Test
    public void eachStartLocatesFetchesAdvertsAndUploadsWhatWaits() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Cleared so the wait below can tell when the service stores the new fix.
        SingleInstance.setLocationLatLng(null);
        answer("/ad", "[{\"image\":\"" + server.url("/img/a1.png") + "\",\"url\":\"\"}]");
        answer("/img/a1.png", "{}");
        answer("/pao/running", "{}");
        answer("/upload/log", "{}");
        answer("/version", "{\"is_force\":1,\"url\":\"" + server.url("/apk/app.apk") + "\"}");
        RunningInformation run = RunningInformation.buildInstance(7, Utils.stringConvertToDate("2024-05-01 08:00:00"));
        run.setEndDate(Utils.stringConvertToDate("2024-05-01 08:30:00"));
        run.setMiles(3.5);
        run.addPoint(new LatLng(39.9, 116.4));
        run.saveToFile();
        final File log = new File("/sdcard/CAEEXPO/log/crash.txt");
        Utils.fileWrite(log, "NullPointerException");

        StopSelfService service = Robolectric.buildService(StopSelfService.class).create().startCommand(0, 1).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf((LocationManager) service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        until(() -> SingleInstance.getLocationLatLng() != null);
        assertEquals(121.5, SingleInstance.getLocationLatLng().longitude, 1e-9);

        assertEquals("1", request("/ad").getRequestUrl().queryParameter("slot_id"));
        until(() -> new File("/sdcard/CAEEXPO/advert/a1.png").exists());
        // The stored advert list keeps the server image URL even though the image was saved to a
        // local file.
        assertEquals(server.url("/img/a1.png").toString(), Utils.readAdverts().getData()[0].getImage());
        String form = request("/pao/running").getBody().readUtf8();
        // The run goes up as a form body with the user id and the 3.5 miles set above, and its
        // file is removed once sent.
        assertTrue(form, form.contains("user_id=7") && form.contains("run_miles=3.5"));
        until(() -> RunningInformation.loadFromDir().isEmpty());
        assertTrue(request("/upload/log").getBody().readUtf8().contains("NullPointerException"));
        until(() -> !log.exists());
        // The version check sends the app's version, 1.0, as ver.
        assertEquals("1.0", request("/version").getRequestUrl().queryParameter("ver"));
        request("/apk/app.apk");
        // what came is no package of this app: it is not installed
        until(() -> "下载失败".equals(notification()));
    }

    @Test
    public void onlyAForcedUpdateSignedLikeTheAppIsInstalledAndLogsWaitForWifi() throws Exception {
        // No network is set at first, so the log must stay and the non-forced version must start
        // no download.
        File log = new File("/sdcard/CAEEXPO/log/crash.txt");
        Utils.fileWrite(log, "NullPointerException");
        answer("/upload/log", "{}");
        answer("/apk/app.apk", "{}");
        answer("/version", "{\"is_force\":0,\"url\":\"" + server.url("/apk/app.apk") + "\"}");
        Robolectric.buildService(StopSelfService.class).create().startCommand(0, 1);
        request("/version");
        // Sleeping and idling lets the version reply be handled before the request counts are
        // taken.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("/apk/app.apk") + count("/upload/log"));
        assertTrue(log.exists());

        network(ConnectivityManager.TYPE_WIFI);
        answer("/version", "{\"is_force\":1,\"url\":\"" + server.url("/apk/app.apk") + "\"}");
        // Wi-Fi and a forced update, but the archive's signature differs from the installed app's.
        signatures("00ff", "00aa");
        Robolectric.buildService(StopSelfService.class).create().startCommand(0, 1);
        until(() -> count("/apk/app.apk") == 1 && "下载失败".equals(notification()));
        // The downloaded archive is deleted and no installer is started.
        assertFalse(new File(APK).exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With matching signatures, the archive is expected to be handed to the package installer.
        signatures("00ff", "00ff");
        Robolectric.buildService(StopSelfService.class).create().startCommand(0, 1);
        Intent install = installed();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK, install.getData().getPath());
    }

    @Test
    public void eachStartLocatesThreeTimesAndStopsTheEarlierLocating() {
        ServiceController<StopSelfService> service = Robolectric.buildService(StopSelfService.class).create().startCommand(0, 1);
        // Fixes 0 to 2 go to the first start and 3 to 5 go to the second, each start taking three
        // fixes.
        for (int i = 0; i < 6; i++) {
            if (i == 3) {
                service.startCommand(0, 2);
            }
            RouteRecordServiceTest.fix(31.2, 0);
        }
        // After six fixes both starts have used their three, so a seventh must leave the cleared
        // location unset.
        SingleInstance.setLocationLatLng(null);
        RouteRecordServiceTest.fix(31.2, 0);
        assertNull(SingleInstance.getLocationLatLng());

        // Two more starts followed by destroy: the next fix must not be taken either.
        service.startCommand(0, 3).startCommand(0, 4).destroy();
        RouteRecordServiceTest.fix(31.2, 0);
        assertNull(SingleInstance.getLocationLatLng());
    }

    /** The installer the app asked for, once it has. */
    Intent installed() throws Exception {
        // A one-element array, so the lambda can store the intent it polls for.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The active network, as Utils.getNetType reads it. */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected, available network info of the given type becomes the active network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The installed app's signature, and the one the downloaded archive at APK carries. */
    static void signatures(String installed, String archive) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Sets the installed package's signature, then registers archive info for APK carrying the
        // archive signature.
        shadowOf(pm).getInternalMutablePackageInfo("com.zu.caeexpo").signatures = new Signature[]{new Signature(installed)};
        PackageInfo info = new PackageInfo();
        info.packageName = "com.zu.caeexpo";
        info.signatures = new Signature[]{new Signature(archive)};
        shadowOf(pm).setPackageArchiveInfo(APK, info);
    }

    private long count(String path) {
        // Counts recorded requests whose encoded path equals path, with the query excluded.
        return requests.stream().filter(r -> r.getRequestUrl().encodedPath().equals(path)).count();
    }

    private static String notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0; no notification gives null, while String.valueOf turns a notification
        // with no text into the string "null".
        Notification notification = shadowOf(manager).getNotification(0);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
