/*
 * Mutable node in a filter tree: four String attribute fields, a list of child titles of the same
 * type, and a list of GoodsFilterItem options. It can be built empty or copied from a GoodAttr,
 * after which the lists are attached through setters, which store the given references as they
 * are.
 */
package com.org.meiqireferrer.model;

import java.util.List;

/**
 * 商品筛选
 */

public class GoodsFilterTitle {

    private String attr_id;

    private String input_attr;

    private String attr_value;

    private String attr_name;

    /**
     * Same type as its owner, so titles nest to any depth; null until set.
     */
    private List<GoodsFilterTitle> subItems;

    private List<GoodsFilterItem> items;

    public GoodsFilterTitle() {
    }

    /**
     * Copies the four strings only; subItems and items stay null.
     */
    public GoodsFilterTitle(GoodAttr goodAttr) {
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


    public List<GoodsFilterTitle> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<GoodsFilterTitle> subItems) {
        this.subItems = subItems;
    }

    public List<GoodsFilterItem> getItems() {
        return items;
    }

    public void setItems(List<GoodsFilterItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Recurses through subItems and items via their own toString, so the tree has to be free
        // of cycles for this to finish.
        return "GoodsFilterTitle{" +
                "attr_id='" + attr_id + '\'' +
                ", input_attr='" + input_attr + '\'' +
                ", attr_value='" + attr_value + '\'' +
                ", attr_name='" + attr_name + '\'' +
                ", subItems=" + subItems +
                ", items=" + items +
                '}';
    }
}
