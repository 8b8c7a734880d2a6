/*
 * Serializable store record. Name, address, two phone fields, coordinates and logo come from data,
 * and distance and nearest are writable so they can be filled in after loading.
 */
package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * A store of a shop; distance (km from here) and nearest are filled in by the app.
 */
public class StoreAddress implements Serializable {
    private String storeName;
    private String addressDetail;
    private String phone;
    private String tel;
    /**
     * Latitude and longitude are kept as text, not numbers.
     */
    private String lat;
    private String lng;
    private String logo;
    private float distance;
    private boolean nearest;

    public String getStoreName() {
        return storeName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getPhone() {
        return phone;
    }

    public String getTel() {
        return tel;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Boxes the primitive field into a Float, so the result is never null; a distance that was
     * never set reads as 0.
     */
    public Float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean isNearest() {
        return nearest;
    }

    public void setNearest(boolean nearest) {
        this.nearest = nearest;
    }
}
