package com.org.meiqireferrer.bean;

/**
 * An image attached to a goods comment.
 */
public class RateImage {
    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }
}
