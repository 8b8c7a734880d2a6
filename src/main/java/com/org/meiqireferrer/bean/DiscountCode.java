package com.org.meiqireferrer.bean;

/**
 * A sent discount code, as listed in the discount code log.
 */
public class DiscountCode {
    private String discountCode;
    private String receivePhone;
    private int status;
    private String sendDate;

    public String getDiscountCode() {
        return discountCode;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public int getStatus() {
        return status;
    }

    public String getSendDate() {
        return sendDate;
    }
}
