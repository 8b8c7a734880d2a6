/*
 * Holds the four strings of an order row, named for their left or right and top or bottom places.
 * Each has a getter and setter and no checks.
 */
package com.org.meiqireferrer.bean;

public class OrderDetailOrderCell {

    /**
     * The four fields are independent of each other, and any of them may be null until it is set.
     */
    private String lblRightTop;
    private String lblRightBottom;
    private String lblLeftTop;
    private String lblLeftBottom;

    public String getLblRightBottom() {
        return lblRightBottom;
    }

    public void setLblRightBottom(String lblRightBottom) {
        this.lblRightBottom = lblRightBottom;
    }

    public String getLblLeftTop() {
        return lblLeftTop;
    }

    public void setLblLeftTop(String lblLeftTop) {
        this.lblLeftTop = lblLeftTop;
    }

    public String getLblLeftBottom() {
        return lblLeftBottom;
    }

    public void setLblLeftBottom(String lblLeftBottom) {
        this.lblLeftBottom = lblLeftBottom;
    }

    public String getLblRightTop() {
        return lblRightTop;
    }

    public void setLblRightTop(String lblRightTop) {
        this.lblRightTop = lblRightTop;
    }
}
