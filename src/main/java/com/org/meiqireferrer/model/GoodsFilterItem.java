/*
 * Mutable holder for one selectable filter option: four String attribute fields plus a selected
 * flag. Two constructors copy the four strings from a GoodsFilterTitle or a GoodAttr, so either
 * can become an option; selected is never copied and starts false.
 */
package com.org.meiqireferrer.model;

/**
 * 商品筛选
 */

public class GoodsFilterItem {

    private String attr_id;

    private String input_attr;

    private String attr_value;

    private String attr_name;

    /**
     * Primitive boolean, so every new item starts unselected until setSelected(true) is called.
     */
    private boolean selected;

    public GoodsFilterItem() {
    }

    /**
     * Copies only the four strings; the title's subItems and items lists are not carried over.
     */
    public GoodsFilterItem(GoodsFilterTitle goodsFilterTitle) {
        attr_id = goodsFilterTitle.getAttr_id();
        input_attr = goodsFilterTitle.getInput_attr();
        attr_value = goodsFilterTitle.getAttr_value();
        attr_name = goodsFilterTitle.getAttr_name();
    }

    /**
     * A GoodAttr built from a category item arrives with attr_id SortTypeCat and a null attr_name,
     * and both are copied unchanged.
     */
    public GoodsFilterItem(GoodAttr goodAttr) {
        attr_id = goodAttr.getAttr_id();
        input_attr = goodAttr.getInput_attr();
        attr_value = goodAttr.getAttr_value();
        attr_name = goodAttr.getAttr_name();
    }

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getInput_attr() {
        return input_attr;
    }

    public void setInput_attr(String input_attr) {
        this.input_attr = input_attr;
    }

    public String getAttr_value() {
        return attr_value;
    }

    public void setAttr_value(String attr_value) {
        this.attr_value = attr_value;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "GoodsFilterItem{" +
                "attr_id='" + attr_id + '\'' +
                ", input_attr='" + input_attr + '\'' +
                ", attr_value='" + attr_value + '\'' +
                ", attr_name='" + attr_name + '\'' +
                ", selected=" + selected +
                '}';
    }
}
