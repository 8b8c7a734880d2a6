package com.org.meiqireferrer.bean;

/**
 * A value of a search filter group.
 */
public class SearchBean {
    private String objectId;
    private String objectName;

    public String getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }
}
