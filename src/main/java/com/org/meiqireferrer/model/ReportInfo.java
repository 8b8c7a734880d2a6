/*
 * Read-only holder of a customer report whose fields are all strings, including add_time, so a
 * caller must parse or format the time itself. Because there are no setters, the fields can only
 * be filled by reflection, as a JSON parser does.
 */
package com.org.meiqireferrer.model;

/**
 * A customer report as read back.
 */
public class ReportInfo {
    private String consignee;
    private String mobile;
    private String add_time;
    private String cat_name;
    private String consignee_desc;

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getConsignee_desc() {
        return consignee_desc;
    }
}
