/*
 * Runs as a started, unbound Android service that listens to the device's GPS provider and reports
 * what it sees through logs and toasts. onCreate registers a GPS status listener and a location
 * listener only when the GPS provider is enabled, then starts a one-second handler loop that
 * requests updates again on each tick. Both listeners use the single locationManager. onDestroy
 * stops the loop first and then unregisters both listeners.
 */
package com.zu.caeexpo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zu.caeexpo.Utils;

import java.util.Iterator;

public class GPSLocationService extends Service
{
    static final String TAG = "GPSLocationService";
    LocationManager locationManager;
    /**
     * Built together with the service, so the runnables it posts run on the thread that created
     * it, which for a service is the main thread.
     */
    Handler handler = new Handler();
    /**
     * Each tick requests GPS updates for the same listener, at most every 1000 ms or every 1 m of
     * movement, and reposts itself a second later, looping until onDestroy removes it.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // If GPS is off at creation, nothing is registered and the loop never starts; turning GPS
        // on later does not start it either, because onProviderEnabled reaches only a listener
        // that was registered.
        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            this.locationManager.addGpsStatusListener(this.gpsStatusListener);
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 1.0F,
                    this.locationListener);

            this.handler.postDelayed(this.runnable, 1000L);
        }
    }

    private LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            // Every code is toasted; the provider's three states are also logged.
            Utils.showShortToast("onStatusChanged" + status);
            switch (status)
            {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
                case LocationProvider.AVAILABLE:
                    Log.i(TAG, "当前GPS状态为可见状态");
                    break;
            }
        }

        @Override
        public void onLocationChanged(Location location)
        {
            // Location time is in milliseconds since the epoch; each fix is logged field by field
            // and then toasted whole.
            Log.i(TAG, "时间：" + location.getTime());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "海拔：" + location.getAltitude());
            Utils.showShortToast(location.toString());
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            locationManager.getLastKnownLocation(provider);
        }
    };

    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener()
    {
        @Override
        public void onGpsStatusChanged(int event)
        {
            // Every event code is toasted before the switch, but only the four handled events are
            // logged.
            Utils.showShortToast("gpsStatusListener" + event);
            switch (event)
            {
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i(TAG, "定位启动");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i(TAG, "定位结束");
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.i(TAG, "卫星状态改变");

                    // Passing null lets the manager allocate a fresh GpsStatus to fill.
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);

                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    // The count is capped by maxSatellites: with a cap of 12 and 8 satellites
                    // listed the loop stops at 8, and it can never pass 13.
                    while (iters.hasNext() && count <= maxSatellites)
                    {
                        iters.next();
                        count++;
                    }
                    System.out.println("搜索到：" + count + "颗卫星");
                    break;
            }
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dropping the pending posts keeps the loop from registering the listener again after
        // removeUpdates.
        this.handler.removeCallbacks(this.runnable);
        this.locationManager.removeUpdates(this.locationListener);
        this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
    }

    private Criteria getCriteria()
    {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(true);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        return criteria;
    }
}
