package com.org.meiqireferrer.bean;

/**
 * Payment state of an order and the price paid.
 */
public class PayStatus {
    private int status;
    private String payPrice;

    public int getStatus() {
        return status;
    }

    public String getPayPrice() {
        return payPrice;
    }
}
