package com.org.meiqireferrer.bean;

/**
 * Image URL lists of the old mall home ad slots, as read by JsonParser.getAdHome.
 */
public class AdHome {
    private String[] bannerUrls;
    private String[] headerUrls;
    private String[] mixUrls;
    private String[] mixUrls2;
    private String[] mixUrls3;

    public AdHome(String[] bannerUrls, String[] headerUrls, String[] mixUrls, String[] mixUrls2,
                  String[] mixUrls3) {
        this.bannerUrls = bannerUrls;
        this.headerUrls = headerUrls;
        this.mixUrls = mixUrls;
        this.mixUrls2 = mixUrls2;
        this.mixUrls3 = mixUrls3;
    }
}
