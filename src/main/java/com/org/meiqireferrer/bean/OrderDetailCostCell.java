/*
 * Holds the text of a cost row. Goods, transport and discount prices each have a value string and
 * a matching label string. Prices are kept as strings that are already formatted, so no arithmetic
 * or rounding happens here.
 */
package com.org.meiqireferrer.bean;

public class OrderDetailCostCell {
    private String lblGoodsPriceLabel;
    private String lblTransportPrice;
    private String lblDiscountPriceLabel;
    private String lblDiscountPrice;
    private String lblTransportPriceLabel;
    /**
     * The lower-case g carries into the accessors, getLblgoodsPrice and setLblgoodsPrice, unlike
     * lblGoodsPriceLabel, so any name-based field mapping must use this exact spelling.
     */
    private String lblgoodsPrice;

    public String getLblgoodsPrice() {
        return lblgoodsPrice;
    }

    public void setLblgoodsPrice(String lblgoodsPrice) {
        this.lblgoodsPrice = lblgoodsPrice;
    }

    public String getLblTransportPriceLabel() {
        return lblTransportPriceLabel;
    }

    public void setLblTransportPriceLabel(String lblTransportPriceLabel) {
        this.lblTransportPriceLabel = lblTransportPriceLabel;
    }

    public String getLblDiscountPrice() {
        return lblDiscountPrice;
    }

    public void setLblDiscountPrice(String lblDiscountPrice) {
        this.lblDiscountPrice = lblDiscountPrice;
    }

    public String getLblDiscountPriceLabel() {
        return lblDiscountPriceLabel;
    }

    public void setLblDiscountPriceLabel(String lblDiscountPriceLabel) {
        this.lblDiscountPriceLabel = lblDiscountPriceLabel;
    }

    public String getLblTransportPrice() {
        return lblTransportPrice;
    }

    public void setLblTransportPrice(String lblTransportPrice) {
        this.lblTransportPrice = lblTransportPrice;
    }

    public String getLblGoodsPriceLabel() {
        return lblGoodsPriceLabel;
    }

    public void setLblGoodsPriceLabel(String lblGoodsPriceLabel) {
        this.lblGoodsPriceLabel = lblGoodsPriceLabel;
    }
}
