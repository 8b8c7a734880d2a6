package com.org.meiqireferrer.bean;

import android.view.View;

/**
 * An entry of the "more" pop-up menu: text, icon drawable and click handler.
 */
public class MoreMenuItem {
    private String text;
    private int resId;
    private View.OnClickListener listener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
