/*
 * Wraps a single SectionBean under meiQiReferrer, which stays null until setMeiQiReferrer is
 * called.
 */
package com.org.meiqireferrer.bean;

public class MeiQiOrderBean {
    private SectionBean meiQiReferrer;

    public SectionBean getMeiQiReferrer() {
        return meiQiReferrer;
    }

    public void setMeiQiReferrer(SectionBean meiQiReferrer) {
        this.meiQiReferrer = meiQiReferrer;
    }
}
