/*
 * Carries four values through getter and setter pairs: reckoning_tips_url, phone_for_400,
 * webUrl_for_discount and a cache policy. Each value is stored exactly as given, and none is
 * checked or derived here.
 */
package com.org.meiqireferrer.bean;

public class GlobalResource {
    private  String reckoning_tips_url;
    private  String phone_for_400;
    private  String webUrl_for_discount;
    /**
     * Typed as a plain Object, so any value fits; readers must cast it to the type they expect.
     */
    private Object cachePolicy;

    public String getReckoning_tips_url() {
        return reckoning_tips_url;
    }

    public void setReckoning_tips_url(String reckoning_tips_url) {
        this.reckoning_tips_url = reckoning_tips_url;
    }

    public String getPhone_for_400() {
        return phone_for_400;
    }

    public void setPhone_for_400(String phone_for_400) {
        this.phone_for_400 = phone_for_400;
    }

    public String getWebUrl_for_discount() {
        return webUrl_for_discount;
    }

    public void setWebUrl_for_discount(String webUrl_for_discount) {
        this.webUrl_for_discount = webUrl_for_discount;
    }

    public Object getCachePolicy() {
        return cachePolicy;
    }

    public void setCachePolicy(Object cachePolicy) {
        this.cachePolicy = cachePolicy;
    }
}
