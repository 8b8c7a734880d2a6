package com.zenvetia.widget;

/**
 * ScrollView的滚动状态
 *
 */
public enum ScrollState {
    /**
     * 静止
     */
    STOP,
	/**
     * 向上滑动
     */
    UP,

    /**
     * 向下滑动
     */
    DOWN
}
