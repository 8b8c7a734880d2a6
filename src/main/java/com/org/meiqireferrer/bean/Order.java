package com.org.meiqireferrer.bean;

import java.util.ArrayList;

/**
 * An order of the old order list: consignee, goods and amount.
 */
public class Order {
    private double amount;
    private Address consignee;
    private ArrayList<Goods> goodsGroup;

    public double getAmount() {
        return amount;
    }

    public Address getConsignee() {
        return consignee;
    }

    public ArrayList<Goods> getGoodsGroup() {
        return goodsGroup;
    }
}
