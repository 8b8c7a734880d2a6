/*
 * Pairs a view name with an image URL string. The two-argument constructor is the only one, so
 * both values are supplied when the object is created, though a null is not rejected.
 */
package com.org.meiqireferrer.bean;

public class ImageView1 {
    private String viewName;
    private String imgUrl;
    public String getViewName() {
        return viewName;
    }
    public void setViewName(String viewName) {
        this.viewName = viewName;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ImageView1(String viewName,String imgUrl) {
        super();
        this.viewName=viewName;
        this.imgUrl = imgUrl;
    }

}
