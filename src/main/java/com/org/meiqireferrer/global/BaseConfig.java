/*
 * Sets up the whole process in one shared instance. init sets logging levels, starts
 * ObserverCenter, crash reporting, Fresco and location, and creates the activity stack that the
 * exit methods walk. Because activityList is created in init, it must run before exit, exitToMain
 * or switchToMainActivity. getDeviceId resolves an ID once and keeps it: first the field, then the
 * stored property, then a new random value that is saved. cleanCache empties Fresco's main disk
 * cache and the KJHttp request cache.
 */
package com.org.meiqireferrer.global;

import android.app.Activity;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.org.meiqireferrer.TabFoundNewActivity;
import com.org.meiqireferrer.TabGoodsNewActivity;
import com.org.meiqireferrer.activity.TabHomeActivity;
import com.org.meiqireferrer.activity.personnal.TabPersonalActivity;
import com.org.meiqireferrer.ui.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenvetia.commons.log.LoggerFactory;
import com.zenvetia.framework.observer.ObserverCenter;

import java.util.Stack;
import java.util.UUID;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.utils.KJLoger;

public class BaseConfig {
    private static BaseConfig uniqueInstance = null;
    private String deviceId;
    private Context context;
    public Stack<Activity> activityList;

    private BaseConfig() {

    }

    public static BaseConfig getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new BaseConfig();
        }
        return uniqueInstance;
    }

    public void init() {
        // The application object supplies the context used by Fresco, Bugly and KJHttp.
        this.context = MyApplication.getInstance();
        LoggerFactory.setLevel(0);
        KJLoger.openDebutLog(true);
        // The stack is public and starts empty; this class only reads it.
        activityList = new Stack<Activity>();
        // 初始化观察者模板的执行者
        ObserverCenter.init();
        // 配置bug管理组件
        initBugly();
        // Fresco must be initialized before any other Fresco call, including
        // getImagePipelineFactory in cleanCache.
        configFrsco();
        //配置定位
        LocationManager.getInstance().initLocation();
    }

    private void configFrsco() {
        Fresco.initialize(context);
    }

    public void cleanCache() {
        //清理图片缓存
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().clearAll();
        //清理网络请求缓存
        new KJHttp(new HttpConfig(context)).cleanCache();
    }

    private void initBugly() {
        /**
         * true表示启动SDK调试模式
         * 表示会把SDK运行过程中的调试日志在控制台输出，方便开发者调试问题
         */
        boolean isDebug = true;
        String appId = "BUGLY_APP_ID";
        // The app ID and debug flag are passed to Bugly's crash reporter.
        CrashReport.initCrashReport(context, appId, isDebug);
    }

    public String getDeviceId() {
        if (this.deviceId != null) {
            return this.deviceId;
        }
        // The stored property is checked next, so the same ID survives restarts once it has been
        // saved.
        this.deviceId = MyApplication.getInstance().getProperty("deviceId");
        if (this.deviceId != null) {
            return this.deviceId;
        }
        // Removing the four hyphens from the 36-character UUID string leaves 32 hex characters,
        // which are saved for later runs.
        this.deviceId = UUID.randomUUID().toString().replace("-", "");
        MyApplication.getInstance().setProperty("deviceId", this.deviceId);
        return this.deviceId;
    }

    /**
     * 关闭所有Activity
     */
    public void exit() {
        try {
            // Finishes every activity in the stack. If an exception is thrown, the stack trace is
            // printed and the process ends with status 0.
            for (Activity activity : activityList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * 退出到MainActivity
     */
    public void exitToMain() {
        try {
            for (Activity activity : activityList) {
                // Activities of the five listed tab and main types are kept and all others are
                // finished. switchToMainActivity applies the same rule.
                if (activity instanceof MainActivity || activity instanceof TabFoundNewActivity
                        || activity instanceof TabGoodsNewActivity || activity instanceof TabPersonalActivity
                        || activity instanceof TabHomeActivity) {

                } else {
                    activity.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchToMainActivity() {
        try {
            for (Activity activity : activityList) {
                if (activity instanceof MainActivity || activity instanceof TabFoundNewActivity ||
                        activity instanceof TabGoodsNewActivity || activity instanceof TabPersonalActivity
                        || activity instanceof TabHomeActivity) {

                } else {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
