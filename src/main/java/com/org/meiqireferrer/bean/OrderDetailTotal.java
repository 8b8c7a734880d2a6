/*
 * Holds an order total as two strings, the amount text and its label, stored as given; the amount
 * is neither computed nor formatted here.
 */
package com.org.meiqireferrer.bean;

public class OrderDetailTotal {
    private String lblAmount;
    private String lblAmountLabel;

    public String getLblAmountLabel() {
        return lblAmountLabel;
    }

    public void setLblAmountLabel(String lblAmountLabel) {
        this.lblAmountLabel = lblAmountLabel;
    }

    public String getLblAmount() {
        return lblAmount;
    }

    public void setLblAmount(String lblAmount) {
        this.lblAmount = lblAmount;
    }
}
