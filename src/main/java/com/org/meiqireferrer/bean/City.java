/*
 * One node of the region tree, linked down through subRegionList and up through parentRegion;
 * province, city and district levels all use this one type.
 */
package com.org.meiqireferrer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the region tree (province, city or district).
 */
public class City implements Serializable {
    private int regionId;
    private String regionName;
    private List<City> subRegionList;
    private City parentRegion;

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * The name is the only field that can be changed after the node is read.
     */
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public List<City> getSubRegionList() {
        return subRegionList;
    }

    public City getParentRegion() {
        return parentRegion;
    }
}
