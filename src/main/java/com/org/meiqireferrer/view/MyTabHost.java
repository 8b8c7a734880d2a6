/*
 * Extends TabHost so a listener can refuse tab switches: setCurrentTab asks onChange about the
 * target index and switches only when it returns true, and with no listener set every switch goes
 * through.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class MyTabHost extends TabHost {
	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inside this class, OnTabChangeListener names the nested interface below, not the one
	 * inherited from TabHost.
	 */
	private OnTabChangeListener onTabChangeListener;
	/**
	 * 为MyTabHost设置一个监听器
	 * @param onTabChangeListener
	 */
	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	/**
	 * 提供对Tab是否可以切换的判断接口
	 */
	public interface OnTabChangeListener {
		/**
		 * 切换到某一标签是否允许切换
		 * @return boolean
		 */
		boolean onChange(int index);
	}

	/**
	 * 根据OnTabChangeListener#onChange返回值判断是否允许Tab设置所选项
	 */
	@Override
	public void setCurrentTab(int index) {
		if (onTabChangeListener != null) {
			if (onTabChangeListener.onChange(index)) {
				super.setCurrentTab(index);
			}
		} else {
			super.setCurrentTab(index);
		}
	}
}
