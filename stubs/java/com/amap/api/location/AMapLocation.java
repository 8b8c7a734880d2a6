package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation: a device position; the city is taken from the location's
 * "city" extra when one is set.
 */
public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return getExtras() == null ? null : getExtras().getString("city");
    }
}
