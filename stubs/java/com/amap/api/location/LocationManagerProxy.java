/*
 * Positions come only from Android's GPS provider, with no network positioning or reverse
 * geocoding as in AMap's SDK, so getCity gives null unless the Location carries a city extra.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AMap's LocationManagerProxy: hands on the device's GPS positions from Android's own
 * LocationManager (first the last known one, then updates), wrapped as AMapLocation. Whatever
 * provider name is asked for, the GPS provider is used.
 */
public class LocationManagerProxy {
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener wrapper = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        listeners.put(listener, wrapper);
        try {
            final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.containsKey(listener)) {
                            listener.onLocationChanged(new AMapLocation(last));
                        }
                    }
                });
            }
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, wrapper, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w("LocationManagerProxy", "no location permission", e);
        } catch (IllegalArgumentException e) {
            Log.w("LocationManagerProxy", "no GPS provider", e);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener wrapper = listeners.remove(listener);
        if (wrapper != null) {
            manager.removeUpdates(wrapper);
        }
    }

    public void destroy() {
        for (LocationListener wrapper : listeners.values()) {
            manager.removeUpdates(wrapper);
        }
        listeners.clear();
    }
}
