/*
 * Feeds simulated GPS fixes to RouteRecordService and checks when it starts a run, keeps points,
 * reports speed errors and sums distance. fix stamps each fix 5 seconds after the previous one on
 * a shared static clock. It then idles the main looper so the service's callbacks run before the
 * test checks. StopSelfServiceTest reuses fix.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.services.RouteRecordService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteRecordServiceTest extends AppHarness {
    /** Degrees of latitude for about 55.6 m. */
    static final double STEP = 0.0005;
    /**
     * Milliseconds of simulated elapsed time; it is static and never reset, so it keeps rising
     * across tests and classes.
     */
    private static long time = 0;

    @Test
    public void pointsAreKeptWithinAHundredMetresAndFastRunsAreReported() throws Exception {
        login(7, "张三");
        RouteRecordService service = Robolectric.buildService(RouteRecordService.class).create().get();
        final List<Integer> errors = new ArrayList<Integer>();
        service.setRouteRecordServiceEventListener(new RouteRecordService.RouteRecordServiceEventListener() {
            public void onReceiveLocation(BDLocation location) {
            }

            public void onRecord(LatLng point) {
            }

            public void onRunningError(int errorType, String errorMessage) {
                errors.add(errorType);
            }
        });
        // A fix before beginLocation must not start a run.
        fix(39.9, 0);
        assertFalse(service.isRunning());

        service.beginLocation();
        fix(39.9, 30);
        assertTrue(service.isRunning());
        fix(39.9, 3);
        fix(39.9 + STEP, 3);
        // From STEP to 3 STEP is about 111 m, past 100 m, so the test expects this fix dropped and
        // two points kept.
        fix(39.9 + 3 * STEP, 3);
        assertEquals(2, service.getRunningInformation().getPoints().size());
        assertTrue(errors.isEmpty());

        // 2 STEP is about 55.6 m from the last kept point, so it is kept, but its 12 m/s speed is
        // reported as too fast.
        fix(39.9 + 2 * STEP, 12);
        assertEquals(3, service.getRunningInformation().getPoints().size());
        assertEquals(RouteRecordService.SPEED_TOO_FAST, (int) errors.get(0));

        service.endLocation();
        // Expected miles: 2 STEP, or 0.001 degrees of kept track, times WayMapTest.DEGREE, divided
        // by 1000; at 55.6 m per STEP that is about 0.111.
        assertEquals(2 * STEP * WayMapTest.DEGREE / 1000, service.getRunningInformation().getMiles(), 1e-6);
        assertFalse(service.isRunning());
    }

    @Test
    public void aDestroyedServiceIsNotHandedToTheRunScreen() {
        login(7, "张三");
        Robolectric.buildService(RouteRecordService.class).create().destroy();
        MainRunningActivity run = Robolectric.buildActivity(MainRunningActivity.class).setup().get();
        run.findViewById(R.id.btn_begin).performClick();
        assertEquals("检测定位服务未准备完成,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** A GPS fix five seconds after the last, speed in m/s. */
    static void fix(double latitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(116.4);
        location.setSpeed(speed);
        // 5000 ms more per fix, turned into nanoseconds.
        location.setElapsedRealtimeNanos((time += 5000) * 1000000);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
