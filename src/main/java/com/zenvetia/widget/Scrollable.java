package com.zenvetia.widget;

import android.view.ViewGroup;

/**
 * 滚动view的抽象接口。
 *
 */
public interface Scrollable {

    /**
     * 检索ScrollView的当前滚动位置Y
     *
     * @return 当前的滚动位置Y
     */
    int getCurrentScrollY();

    /**
     * 将滚动到指定的位置Y
     *
     * @param scrollY 滚动的y值
     */
    void scrollVerticallyTo(int scrollY);

    /**
     * 设置滚动监听器 {@link ObservableScrollViewCallbacks}
     *
     * @param listener 滚动监听器 {@link ObservableScrollViewCallbacks}
     */
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * 设置ViewGroup实现拦截事件和收集它传递给onTouchEvent的事件
     *
     * @param touchInterceptionViewGroup ViewGroup实现拦截事件和收集它传递给onTouchEvent的事件
     */
    void setTouchInterceptionViewGroup(ViewGroup touchInterceptionViewGroup);

}
