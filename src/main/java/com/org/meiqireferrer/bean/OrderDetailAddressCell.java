/*
 * Holds the four display strings of an address row: lblPhone, lblName, lblAddress and lblLeft.
 * Each is stored as given, with no formatting or checks, and stays null until set.
 */
package com.org.meiqireferrer.bean;

public class OrderDetailAddressCell {
    private String lblPhone;
    private String lblName;
    private String lblAddress;
    private String lblLeft;

    public String getLblLeft() {
        return lblLeft;
    }

    public void setLblLeft(String lblLeft) {
        this.lblLeft = lblLeft;
    }

    public String getLblAddress() {
        return lblAddress;
    }

    public void setLblAddress(String lblAddress) {
        this.lblAddress = lblAddress;
    }

    public String getLblName() {
        return lblName;
    }

    public void setLblName(String lblName) {
        this.lblName = lblName;
    }

    public String getLblPhone() {
        return lblPhone;
    }

    public void setLblPhone(String lblPhone) {
        this.lblPhone = lblPhone;
    }
}
