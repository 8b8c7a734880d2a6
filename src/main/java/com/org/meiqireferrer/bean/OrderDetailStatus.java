/*
 * Holds a status row as two strings, the label text in lblLeft and its value in lblLeftValue; both
 * are null until set.
 */
package com.org.meiqireferrer.bean;

public class OrderDetailStatus {
    private String lblLeft;
    private String lblLeftValue;

    public String getLblLeft() {
        return lblLeft;
    }

    public void setLblLeft(String lblLeft) {
        this.lblLeft = lblLeft;
    }

    public String getLblLeftValue() {
        return lblLeftValue;
    }

    public void setLblLeftValue(String lblLeftValue) {
        this.lblLeftValue = lblLeftValue;
    }
}
