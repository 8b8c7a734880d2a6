/*
 * Read-only goods comment: author, text, rating, time, the chosen specification name, an address
 * and the attached images.
 */
package com.org.meiqireferrer.bean;

import java.util.ArrayList;

/**
 * A goods comment.
 */
public class Rate {
    private String userName;
    private String content;
    /**
     * A float, so fractional ratings are kept.
     */
    private float commentRank;
    private String addTime;
    private String standardName;
    private String address;
    /**
     * Null by default when no images were filled in.
     */
    private ArrayList<RateImage> images;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public float getCommentRank() {
        return commentRank;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<RateImage> getImages() {
        return images;
    }
}
