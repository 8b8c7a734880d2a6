/*
 * Plain mutable bean with two String fields, sy_city and desc1, each read and written only through
 * its getter and setter; both start null.
 */
package com.org.meiqireferrer.model;

/**
 * 行政单位
 */

public class CityModel {
    private String sy_city;
    private String desc1;

    public String getSy_city() {
        return sy_city;
    }

    public void setSy_city(String sy_city) {
        this.sy_city = sy_city;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }
}
