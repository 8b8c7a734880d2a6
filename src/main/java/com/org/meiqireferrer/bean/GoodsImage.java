package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * An image of a goods.
 */
public class GoodsImage implements Serializable {
    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }
}
