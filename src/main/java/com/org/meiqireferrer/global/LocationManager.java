/*
 * Lazily created singleton that registers with the AMap location proxy and keeps the last position
 * it reports as a LatLng. initLocation must run before any position can arrive, and until a fix
 * comes, getCurrentLatLng returns null.
 */
package com.org.meiqireferrer.global;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;

/**
 * 定位: keeps the device's latest position, used to sort shops by distance.
 */
public class LocationManager implements AMapLocationListener {
    private static LocationManager instance;
    private LocationManagerProxy proxy;
    private LatLng currentLatLng;

    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void initLocation() {
        // Uses the application instance as context, so MyApplication.onCreate must have run first,
        // or the context passed is null.
        proxy = LocationManagerProxy.getInstance(MyApplication.getInstance());
        // Minimum interval of 60 * 1000 = 60000 ms and minimum distance of 100, with this object
        // as the listener.
        proxy.requestLocationData("lbs", 60 * 1000, 100, this);
    }

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored, so the last known position stays.
        if (location != null) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The platform Location callback is left empty; only AMapLocation updates change the position.
     */
    @Override
    public void onLocationChanged(Location location) {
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
}
