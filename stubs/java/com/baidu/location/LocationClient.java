/*
 * Stand-in for the Baidu location SDK's LocationClient. It reports the device location from
 * Android's LocationManager (GPS, else network), with the city and address that Android's Geocoder
 * gives for it, to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : PROVIDERS) {
            try {
                manager().requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // provider missing or permission refused: nothing is reported from it
            }
        }
    }

    public void stop() {
        started = false;
        manager().removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports the last known fix, if the device has one; later fixes come while started. */
    public void requestLocation() {
        for (String provider : PROVIDERS) {
            try {
                Location last = manager().getLastKnownLocation(provider);
                if (last != null) {
                    report(last);
                    return;
                }
            } catch (RuntimeException e) {
                // as in start()
            }
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void report(Location location) {
        String city = null;
        String addr = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                city = a.getLocality();
                addr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : city;
            }
        } catch (Exception e) {
            // no geocoder: the fix is reported without its city
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation bd = new BDLocation(type, location.getLatitude(), location.getLongitude(), addr, city);
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(bd);
        }
    }
}
