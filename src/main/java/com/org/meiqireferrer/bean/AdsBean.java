/*
 * Holds three lists of AdBean records, for the banner, header and mix placements. Each list is
 * read and replaced whole through its getter and setter. Nothing here fills, copies or checks a
 * list, so each one stays null until its setter runs.
 */
package com.org.meiqireferrer.bean;

import java.util.List;

public class AdsBean {
    private List<AdBean> bannerAdvertisement;

    private List<AdBean> headerAdvertisement;

    private List<AdBean> mixAdvertisement;

    public List<AdBean> getBannerAdvertisement() {
        return bannerAdvertisement;
    }

    public void setBannerAdvertisement(List<AdBean> bannerAdvertisement) {
        this.bannerAdvertisement = bannerAdvertisement;
    }

    public List<AdBean> getHeaderAdvertisement() {
        return headerAdvertisement;
    }

    public void setHeaderAdvertisement(List<AdBean> headerAdvertisement) {
        this.headerAdvertisement = headerAdvertisement;
    }

    public List<AdBean> getMixAdvertisement() {
        return mixAdvertisement;
    }

    public void setMixAdvertisement(List<AdBean> mixAdvertisement) {
        this.mixAdvertisement = mixAdvertisement;
    }
}
