/*
 * Mutable bean for one rendered suite record with twenty fields, read and written only through
 * plain getters and setters. Apart from the Strings, every field is a boxed type, so each starts
 * null rather than 0, and code that unboxes one into int or long throws NullPointerException when
 * the value was never set. toString prints all fields for logging, with space_type moved to the
 * front.
 */
package com.org.meiqireferrer.model;

/**
 *  套房
 */

public class Suit {

    /**
     * Long, not Integer; unset it reads as null, and its accessors get_version_ and set_version_
     * keep the underscores.
     */
    private Long _version_;
    private String rendering_house_name;
    private Integer rendering_id;
    /**
     * Integer rather than boolean, so whatever codes it holds are not checked here; null when
     * unset.
     */
    private Integer is_select;
    private Integer space_id;
    private String space_name;
    private String rendering_style_name;
    /**
     * Boxed Integer type code; this class does not check it against any set of values.
     */
    private Integer type;
    private String tag_name;
    private String space_img;
    private Integer rendering_style_id;
    /**
     * Boxed Integer: comparing two ids should go through equals, since == compares object identity
     * outside the small Integer cache range.
     */
    private Integer id;
    private String address;
    private Integer rendering_house_id;
    /**
     * Integer, so it holds values only up to 2147483647; it is stored as given with no conversion.
     */
    private Integer last_modify_time;
    /**
     * Boxed count; like_num + 1 on a null value throws NullPointerException through unboxing.
     */
    private Integer like_num;
    /**
     * Boxed Integer; null until set, which is distinct from 0.
     */
    private Integer default_space;
    /**
     * Boxed Integer; sorting Suits by this field with a natural-order comparator throws
     * NullPointerException when any value is null.
     */
    private Integer sort_id;
    private String title_name;
    /**
     * Declared last but printed first by toString.
     */
    private Integer space_type;

    public Integer getSpace_type() {
        return space_type;
    }

    public void setSpace_type(Integer space_type) {
        this.space_type = space_type;
    }

    public Long get_version_() {
        return _version_;
    }

    public void set_version_(Long _version_) {
        this._version_ = _version_;
    }

    public String getRendering_house_name() {
        return rendering_house_name;
    }

    public void setRendering_house_name(String rendering_house_name) {
        this.rendering_house_name = rendering_house_name;
    }

    public Integer getRendering_id() {
        return rendering_id;
    }

    public void setRendering_id(Integer rendering_id) {
        this.rendering_id = rendering_id;
    }

    public Integer getIs_select() {
        return is_select;
    }

    public void setIs_select(Integer is_select) {
        this.is_select = is_select;
    }

    public Integer getSpace_id() {
        return space_id;
    }

    public void setSpace_id(Integer space_id) {
        this.space_id = space_id;
    }

    public String getSpace_name() {
        return space_name;
    }

    public void setSpace_name(String space_name) {
        this.space_name = space_name;
    }

    public String getRendering_style_name() {
        return rendering_style_name;
    }

    public void setRendering_style_name(String rendering_style_name) {
        this.rendering_style_name = rendering_style_name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getSpace_img() {
        return space_img;
    }

    public void setSpace_img(String space_img) {
        this.space_img = space_img;
    }

    public Integer getRendering_style_id() {
        return rendering_style_id;
    }

    public void setRendering_style_id(Integer rendering_style_id) {
        this.rendering_style_id = rendering_style_id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getRendering_house_id() {
        return rendering_house_id;
    }

    public void setRendering_house_id(Integer rendering_house_id) {
        this.rendering_house_id = rendering_house_id;
    }

    public Integer getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(Integer last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public Integer getLike_num() {
        return like_num;
    }

    public void setLike_num(Integer like_num) {
        this.like_num = like_num;
    }

    public Integer getDefault_space() {
        return default_space;
    }

    public void setDefault_space(Integer default_space) {
        this.default_space = default_space;
    }

    public Integer getSort_id() {
        return sort_id;
    }

    public void setSort_id(Integer sort_id) {
        this.sort_id = sort_id;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers are not; for example a Suit with only id 12 and
        // title_name Loft set prints Suit{space_type=null, _version_=null, ... id=12, ...
        // title_name='Loft'}.
        return "Suit{" +
                "space_type=" + space_type +
                ", _version_=" + _version_ +
                ", rendering_house_name='" + rendering_house_name + '\'' +
                ", rendering_id=" + rendering_id +
                ", is_select=" + is_select +
                ", space_id=" + space_id +
                ", space_name='" + space_name + '\'' +
                ", rendering_style_name='" + rendering_style_name + '\'' +
                ", type=" + type +
                ", tag_name='" + tag_name + '\'' +
                ", space_img='" + space_img + '\'' +
                ", rendering_style_id=" + rendering_style_id +
                ", id=" + id +
                ", address='" + address + '\'' +
                ", rendering_house_id=" + rendering_house_id +
                ", last_modify_time=" + last_modify_time +
                ", like_num=" + like_num +
                ", default_space=" + default_space +
                ", sort_id=" + sort_id +
                ", title_name='" + title_name + '\'' +
                '}';
    }
}
