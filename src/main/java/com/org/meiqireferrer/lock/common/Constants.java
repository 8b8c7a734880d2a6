/*
 * Holds the three int codes for a point's state: 0 is normal, 1 is selected and 2 is wrong.
 */
package com.org.meiqireferrer.lock.common;

public class Constants {
	//********************************************************************************
	// 常量
	//********************************************************************************
	// 各个状态
	public static final int POINT_STATE_NORMAL = 0;// 初始状态
	public static final int POINT_STATE_SELECTED = 1;// 选中状态
	public static final int POINT_STATE_WRONG = 2;// 错误状态
}
