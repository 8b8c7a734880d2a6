package com.zenvetia.framework.observer;

/**
 * 观察者事件处理方法，用于在后台事件发生的时候回调
 *
 */
public interface IObserver {

	/**
	 * 后台事件发生时回调事件
	 *
	 * @param name   广播名
	 * @param object 广播内容
	 */
	void update(String name, Object object);

}
