package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * A consignee address. region is the district node of the region tree (its parentRegion the city,
 * whose parentRegion is the province).
 */
public class Address implements Serializable {
    private String consigneeId;
    private String name;
    private String phone;
    private String detail;
    private String regionId;
    private City region;

    public String getConsigneeId() {
        return consigneeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public City getRegion() {
        return region;
    }
}
