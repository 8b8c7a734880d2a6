package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for AMap's AMapLocationListener: receives the positions LocationManagerProxy hands on.
 */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
