package com.zenvetia.widget;

import android.support.v4.view.ViewPager;

/**
 * 为ViewPager提供页码放置
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 绑定ViewPager
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * 绑定ViewPager，并设置当前item
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前item
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * 设置监听器
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知Adpater
     */
    public void notifyDataSetChanged();
}
