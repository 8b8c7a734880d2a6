/*
 * Static publish/subscribe hub that maps event names to lists of IObserver and delivers one value
 * to every observer registered under a name. notify either hands one task per observer to
 * ThreadPoolUtils, or delivers on the main thread, posting through a Handler when the caller is on
 * another thread. The map and handler are static, so every caller in the process shares the same
 * registrations. init must run before a main-thread notify from a background thread, since that
 * path uses the handler.
 */
package com.zenvetia.framework.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvetia.commons.log.Logger;
import com.zenvetia.commons.log.LoggerFactory;
import com.zenvetia.framework.util.ThreadPoolUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 后台事件处理的观察者模式运用，如果进行了后台网络访问或者其它耗时操作
 * 可以注册监听器，在后台操作执行的时候通过通知来进行触发
 * 通常用于异步的数据加载后回调到UI线程中进行数据的绑定
 *
 */
public class ObserverCenter {

    private static Logger logger = LoggerFactory.getLogger(ObserverCenter.class);

    /**
     * 事件监听的Map，其中String为key，List为注册了这个事件的监听器
     */
    private static Map<String, List<IObserver>> observerMap = new ConcurrentHashMap<String, List<IObserver>>();

    /**
     * Created by init and null until then. The no-argument Handler constructor binds it to the
     * looper of the thread that calls init, and handleMessage runs on that thread.
     */
    private static Handler handler;

    private static class ObserverHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // The message object is always a notifyVo, because notify is the only sender on this
            // handler in this class.
            notifyVo vo = (notifyVo) msg.obj;

            notifyOnMainThread(vo.object, vo.name);
        }
    }

    /**
     * 监听的广播消息
     *
     */
    private static class notifyVo {
        /**
         * 事件名
         */
        public String name;
        /**
         * 消息体
         */
        public Object object;

        public notifyVo(String name, Object object) {
            this.name = name;
            this.object = object;
        }
    }

    /**
     * 进行观察者类的初始化
     */
    public static void init() {
        handler = new ObserverHandler();
    }

    /**
     * 为一个事件项添加一个监听器，当这个事件项被通知的时候，观察者列表回调到IObserver的update方法中
     *
     * @param observer 观察者处理对象
     * @param name     事件名称
     * @return 是否添加成功
     */
    public static synchronized boolean addObserver(IObserver observer, String name) {
        // A list is created the first time a name is seen. Adding the same observer twice makes
        // it get notified twice.
        List<IObserver> obs = observerMap.get(name);
        if (obs == null) {
            obs = new CopyOnWriteArrayList<IObserver>();
            observerMap.put(name, obs);
        }

        return obs.add(observer);
    }

    /**
     * 移除一个观察者事件
     *
     * @param observer 要移除的观察者
     * @param name     事件项名称
     * @return 是否移除成功
     */
    public static boolean removeObserver(IObserver observer, String name) {
        List<IObserver> obs = observerMap.get(name);
        boolean result = false;
        if (obs != null) {
            // contains is checked first, so an unknown name or an unregistered observer returns
            // false. remove takes out only the first match, so an observer added twice stays
            // registered once.
            if (obs.contains(observer)) {
                result = obs.remove(observer);
            }
        }

        return result;
    }

    /**
     * 广播一个事件，这里默认是在Task线程上运行的
     * 如果要确保在主线程中通知，请使用notify(Object object, String name, boolean performOnMainThread)方法
     *
     * @param object 要广播的结果对象
     * @param name   事件名
     */
    public static void notify(Object object, String name) {
        notify(object, name, false);
    }

    /**
     * 广播一个事件
     *
     * @param object              要广播的结果对象
     * @param name                事件名
     * @param performOnMainThread 是否在主线程上运行
     */
    public static void notify(Object object, String name, boolean performOnMainThread) {
        logger.debug("广播：" + name + "，内容：" + object);
        if (!performOnMainThread) {
            asyncNotify(object, name);
        } else {
            // On the main looper, observers are called directly and synchronously before notify
            // returns. Otherwise the event is wrapped in a notifyVo and queued, which needs the
            // handler made by init.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = new Message();
                msg.obj = new notifyVo(name, object);
                handler.sendMessage(msg);
            } else {
                notifyOnMainThread(object, name);
            }
        }
    }

    /**
     * 异步(在任务池中运行)的通知任务
     *
     * @param object 要广播的消息
     * @param name   处理器注册名
     */
    private static void asyncNotify(Object object, String name) {
        List<IObserver> obs = observerMap.get(name);

        // The loop runs over a copy-on-write snapshot, so observers added or removed during it do
        // not change this pass. An unknown name or an empty list sends nothing.
        if (obs != null && obs.size() > 0) {
            for (IObserver observer : obs) {
                ThreadPoolUtils.execute(new NotifyRunnable(observer, name, object));
            }
        }
    }

    /**
     * 在主线程运行通知
     *
     * @param object 要广播的消息
     * @param name   处理器注册名
     */
    private static void notifyOnMainThread(Object object, String name) {
        List<IObserver> obs = observerMap.get(name);

        if (obs != null && obs.size() > 0) {
            for (IObserver observer : obs) {
                // Each update runs on the current thread in list order. An exception from one
                // observer stops the ones after it.
                observer.update(name, object);
            }
        }
    }

    /**
     * 在线程池中通知单个观察者的任务
     */
    private static class NotifyRunnable implements Runnable {
        private IObserver observer;
        private String name;
        private Object object;

        public NotifyRunnable(IObserver observer, String name, Object object) {
            this.observer = observer;
            this.name = name;
            this.object = object;
        }

        @Override
        public void run() {
            observer.update(name, object);
        }

    }
}
