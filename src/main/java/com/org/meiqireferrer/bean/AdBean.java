package com.org.meiqireferrer.bean;

/**
 * One advertisement of the old mall home: image, target kind ("2" = goods) and target id.
 */
public class AdBean {
    private String imageURL;
    private String type;
    private String objectId;

    public String getImageURL() {
        return imageURL;
    }

    public String getType() {
        return type;
    }

    public String getObjectId() {
        return objectId;
    }
}
