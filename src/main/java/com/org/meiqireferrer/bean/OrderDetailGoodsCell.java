/*
 * Holds one goods row as strings: lblGoodId, lblTitle, imgvLeft, lblGoodsAmount, lblPrice and
 * lblStandardName. Even the amount and price are strings, so any parsing or formatting is done by
 * the callers, not here.
 */
package com.org.meiqireferrer.bean;

public class OrderDetailGoodsCell {
    private String lblGoodId;
    private String lblTitle;
    /**
     * Only a String is stored here; loading or showing what it refers to is left to the code that
     * reads it.
     */
    private String imgvLeft;
    private String lblGoodsAmount;
    private String lblPrice;
    private String lblStandardName;

    public String getLblTitle() {
        return lblTitle;
    }

    public void setLblTitle(String lblTitle) {
        this.lblTitle = lblTitle;
    }

    public String getLblPrice() {
        return lblPrice;
    }

    public void setLblPrice(String lblPrice) {
        this.lblPrice = lblPrice;
    }

    public String getImgvLeft() {
        return imgvLeft;
    }

    public void setImgvLeft(String imgvLeft) {
        this.imgvLeft = imgvLeft;
    }


    public String getLblStandardName() {
        return lblStandardName;
    }

    public void setLblStandardName(String lblStandardName) {
        this.lblStandardName = lblStandardName;
    }


    public String getLblGoodId() {
        return lblGoodId;
    }

    public void setLblGoodId(String lblGoodId) {
        this.lblGoodId = lblGoodId;
    }

    public String getLblGoodsAmount() {
        return lblGoodsAmount;
    }

    public void setLblGoodsAmount(String lblGoodsAmount) {
        this.lblGoodsAmount = lblGoodsAmount;
    }
}
