/*
 * Mutable bean for one home carousel entry with four String fields, ad_pic, ad_zx, ad_id_name and
 * ad_id_values, each set and read through its own setter and getter; none is checked or defaulted.
 */
package com.org.meiqireferrer.model;

/**
 * 首页轮播
 */

public class HomeBanner {
    private String ad_pic;
    private String ad_zx;
    private String ad_id_name;
    private String ad_id_values;

    public String getAd_id_name() {
        return ad_id_name;
    }

    public void setAd_id_name(String ad_id_name) {
        this.ad_id_name = ad_id_name;
    }

    public String getAd_zx() {
        return ad_zx;
    }

    public void setAd_zx(String ad_zx) {
        this.ad_zx = ad_zx;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public void setAd_pic(String ad_pic) {
        this.ad_pic = ad_pic;
    }

    public String getAd_id_values() {
        return ad_id_values;
    }

    public void setAd_id_values(String ad_id_values) {
        this.ad_id_values = ad_id_values;
    }

    @Override
    public String toString() {
        // Prints all four fields quoted, in declaration order rather than accessor order; an unset
        // field shows as 'null'.
        return "HomeBanner{" +
                "ad_pic='" + ad_pic + '\'' +
                ", ad_zx='" + ad_zx + '\'' +
                ", ad_id_name='" + ad_id_name + '\'' +
                ", ad_id_values='" + ad_id_values + '\'' +
                '}';
    }
}
