/*
 * Mutable holder for one goods attribute as four String fields, built either empty or from a
 * category item, then read and changed through plain getters and setters.
 */
package com.org.meiqireferrer.model;

public class GoodAttr {
    private String attr_id;
    private String input_attr;
    private String attr_value;
    private String attr_name;

    public GoodAttr() {
    }

    /**
     * Maps a category item into attribute form: its cat_id becomes input_attr, its cat_name
     * becomes attr_value, attr_id is set to the fixed marker SortTypeCat, and attr_name stays
     * null; a null catItem throws NullPointerException on the first call.
     */
    public GoodAttr(Cat.CatItem catItem) {
        input_attr = catItem.getCat_id();
        attr_value = catItem.getCat_name();
        attr_id = "SortTypeCat";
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

    @Override
    public String toString() {
        return "GoodAttr{" +
                "attr_id='" + attr_id + '\'' +
                ", input_attr='" + input_attr + '\'' +
                ", attr_value='" + attr_value + '\'' +
                ", attr_name='" + attr_name + '\'' +
                '}';
    }
}
