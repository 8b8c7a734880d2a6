package com.org.meiqireferrer.viewModel.bean;

/**
 * An action of a rule "set" request; set is the row (a cart SetItem or a report SetItem).
 */
public class ActionItem {
    private String type;
    private String serviceName;
    private Object set;

    public void setType(String type) {
        this.type = type;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSet(Object set) {
        this.set = set;
    }
}
