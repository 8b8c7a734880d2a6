/*
 * Base for view holders; its View constructor has xUtils ViewUtils fill the subclass's @ViewInject
 * fields from that view.
 */
package com.org.meiqireferrer.adapter;

import android.view.View;

import com.lidroid.xutils.ViewUtils;

/**
 * holder基类
 */
public abstract class BaseHolder {
    /**
     * 空的构造方法
     */
    public BaseHolder() {
    }

    /**
     * 构造方法（已进行xutils的初始化）
     */
    public BaseHolder(View v) {
        ViewUtils.inject(this, v);
    }
}
