package com.org.meiqireferrer.bean;

/**
 * Designer application state: applyStatus 0 under review, 1 accepted, 2 refused; url is the page to
 * show.
 */
public class ApplyEntryLog {
    private int applyStatus;
    private String url;

    public int getApplyStatus() {
        return applyStatus;
    }

    public String getUrl() {
        return url;
    }
}
