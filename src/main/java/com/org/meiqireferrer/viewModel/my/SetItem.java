/*
 * Holds the field values for one report-creation action, all as strings; ReportVm converts the
 * user id and timestamp to text before setting them.
 */
package com.org.meiqireferrer.viewModel.my;

/**
 * Plain holder with no validation; ReportVm fills every field before placing it in an ActionItem.
 */
public class SetItem {

    private String consignee;

    private String user_id;

    /**
     * Creation time in epoch seconds, as text.
     */
    private String add_time;

    private String consignee_desc;

    private String mobile;

    /**
     * ReportVm stores an empty string here instead of null.
     */
    private String cat_id;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getConsignee_desc() {
        return consignee_desc;
    }

    public void setConsignee_desc(String consignee_desc) {
        this.consignee_desc = consignee_desc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
