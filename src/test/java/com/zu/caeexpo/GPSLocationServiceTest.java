/*
 * Checks that GPSLocationService is declared in the manifest and that, once started, it shows each
 * GPS fix as a toast of the fix's toString until it is destroyed. A LocationManager shadow accepts
 * GpsStatus listeners so the service can register one under Robolectric. The main looper is
 * advanced three seconds after the service starts and after it is destroyed, before each fix is
 * simulated.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.zu.caeexpo.services.GPSLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = GPSLocationServiceTest.LegacyGpsStatus.class)
public class GPSLocationServiceTest extends AppHarness {

    /**
     * Android keeps GpsStatus listeners for apps targeting API 30 or lower (this one targets 22); Robolectric
     * refuses them on any API above 30 whatever the target.
     */
    @Implements(LocationManager.class)
    public static class LegacyGpsStatus extends ShadowLocationManager {
        /**
         * Reports success without keeping the listener, so it is never called.
         */
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        /**
         * Nothing was kept, so there is nothing to remove.
         */
        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    @Test
    public void theDeclaredServiceReportsGpsFixesUntilStopped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPSLocationService.class);
        // resolveService finds the service only if the manifest declares it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled before the service starts.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<GPSLocationService> service = Robolectric.buildService(GPSLocationService.class, intent)
                .create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // Gives the fix the current elapsed-realtime stamp.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // The toast text is exactly the fix's toString.
        assertEquals(fix.toString(), ShadowToast.getTextOfLatestToast());

        // After destroy, the later fix must not replace the latest toast.
        service.destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Location later = new Location(LocationManager.GPS_PROVIDER);
        later.setLatitude(40.9);
        later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(later);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The latest toast still holds the first fix, so no toast was shown for the later one.
        assertEquals(fix.toString(), ShadowToast.getTextOfLatestToast());
    }
}
