// Stand-in for the Baidu location SDK's LocationClient: while started it takes fixes from Android's GPS
// provider at the option's scan span and hands each to its listeners as a GPS BDLocation (type 61).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private Context context;
    private LocationClientOption option = new LocationClientOption();
    private List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation bdLocation = toBDLocation(location);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(bdLocation);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only Android's GPS provider is used and the coordinate type is ignored, so positions
            // are not converted to bd09ll or gcj02 as the SDK does. A scan span under 1000 ms,
            // which the SDK treats as a single fix, asks here for repeated updates.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0,
                    gpsListener, Looper.getMainLooper());
            started = true;
        }
    }

    public void stop() {
        if (started) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(gpsListener);
            started = false;
        }
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLocType(BDLocation.TypeGpsLocation);
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        // Android gives m/s; GPS fixes of the location SDK carry km/h.
        bdLocation.setSpeed(location.getSpeed() * 3.6f);
        bdLocation.setRadius(location.getAccuracy());
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    bdLocation.setCity(address.getLocality());
                    bdLocation.setAddrStr(address.getAddressLine(0));
                }
            } catch (Exception e) {
            }
        }
        return bdLocation;
    }
}
