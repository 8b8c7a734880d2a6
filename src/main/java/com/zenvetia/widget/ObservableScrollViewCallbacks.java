package com.zenvetia.widget;

/**
 * Receives scroll position and touch events from a Scrollable via setScrollViewCallbacks.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * 当滑动位置发生变化时，会得到其滚动到的y轴坐标
     *
     * @param scrollY scroll的y坐标
     * @param firstScroll 是否第一次滚动
     * @param dragging 是否是用户手动拖动
     */
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * 监听触摸事件
     */
    public void onDownMotionEvent();

    /**
     * 触摸事件抬起时，会得到当前的滚动状态
     *
     * @param scrollState 当前的滚动状态。
     */
    public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
