/*
 * Application subclass that holds global state for the app. onCreate stores itself as the static
 * instance, then builds the cache service, HTTP and bitmap helpers and the account and base config
 * singletons; before that, getInstance returns null. User, cache map, device id, cart totals and
 * switching to the main screen are delegated to AccountInfoConfig and BaseConfig. Flags and
 * strings are kept in the private "properties" SharedPreferences file. The region lists and maps
 * are plain fields that other code fills through setters.
 */
package com.org.meiqireferrer.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.bean.City;
import com.org.meiqireferrer.bean.GlobalResource;
import com.org.meiqireferrer.bean.User;
import com.zenvetia.framework.cache.CacheService;
import com.zenvetia.framework.observer.ObserverCenter;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局Application: the login user and cache map (through AccountInfoConfig), the stored
 * properties, the global resource, the region lists and maps and the cart count.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate; null before the platform calls it.
     */
    private static MyApplication instance;
    public BaseConfig baseConfig;
    public AccountInfoConfig accountInfoConfig;
    public KJHttp kjh;
    public KJBitmap bitmap;
    private CacheService cacheService;
    private GlobalResource globalResource;
    private List<City> cityList;
    /**
     * These maps and option lists start empty rather than null, so readers get an empty collection
     * until a setter replaces them; cityList has no such default and starts null.
     */
    private Map<String, Integer> cityMap = new HashMap<>();
    private Map<String, Integer> cityRegionMap = new HashMap<>();
    private Map<String, String> regionIdCityMap = new HashMap<>();
    /**
     * Three levels of option text, one container per level, each level nested one ArrayList
     * deeper.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private int shopCount;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helpers are built, so getInstance returns this object during the
        // calls below.
        instance = this;
        cacheService = new CacheService(this);
        accountInfoConfig = AccountInfoConfig.getInstance();
        kjh = new KJHttp(new HttpConfig(this));
        bitmap = new KJBitmap();
        baseConfig = BaseConfig.getInstance();
        baseConfig.init();
    }

    public CacheService getCacheService() {
        return cacheService;
    }

    /**
     * Opens the private "properties" preferences file on each call; the platform caches the file's
     * instance, so repeated calls stay cheap.
     */
    private SharedPreferences properties() {
        return getSharedPreferences("properties", Context.MODE_PRIVATE);
    }

    public String getProperty(String key) {
        // Returns null when the key was never stored.
        return properties().getString(key, null);
    }

    public void setProperty(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is saved; its
        // boolean result is not used.
        properties().edit().putString(key, value).commit();
    }

    /**
     * Delegates to BaseConfig, so it needs onCreate to have set baseConfig.
     */
    public String getDeviceId_2() {
        return baseConfig.getDeviceId();
    }

    public User getLoginUser() {
        return accountInfoConfig.getLoginUser();
    }

    public void setLoginUser(User user) {
        accountInfoConfig.setLoginUser(user);
    }

    public void clearUser() {
        accountInfoConfig.clearUser();
    }

    public Map<String, String> getCacheMap() {
        return accountInfoConfig.getCacheMap();
    }

    public boolean getOpenGesture() {
        // Reads false when the flag was never stored.
        return properties().getBoolean("openGesture", false);
    }

    public void setOpenGesture(boolean open) {
        properties().edit().putBoolean("openGesture", open).commit();
    }

    public GlobalResource getGlobalResource() {
        return globalResource;
    }

    public void setGlobalResource(GlobalResource globalResource) {
        this.globalResource = globalResource;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public Map<String, Integer> getCityMap() {
        return cityMap;
    }

    /**
     * Setters swap the whole reference, so a map or list taken earlier from a getter no longer is
     * the stored one.
     */
    public void setCityMap(Map<String, Integer> cityMap) {
        this.cityMap = cityMap;
    }

    public Map<String, Integer> getCityRegionMap() {
        return cityRegionMap;
    }

    public void setCityRegionMap(Map<String, Integer> cityRegionMap) {
        this.cityRegionMap = cityRegionMap;
    }

    public Map<String, String> getRegionIdCityMap() {
        return regionIdCityMap;
    }

    public void setRegionIdCityMap(Map<String, String> regionIdCityMap) {
        this.regionIdCityMap = regionIdCityMap;
    }

    public ArrayList<String> getOptions1Items() {
        return options1Items;
    }

    public void setOptions1Items(ArrayList<String> options1Items) {
        this.options1Items = options1Items;
    }

    public ArrayList<ArrayList<String>> getOptions2Items() {
        return options2Items;
    }

    public void setOptions2Items(ArrayList<ArrayList<String>> options2Items) {
        this.options2Items = options2Items;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getOptions3Items() {
        return options3Items;
    }

    public void setOptions3Items(ArrayList<ArrayList<ArrayList<String>>> options3Items) {
        this.options3Items = options3Items;
    }

    public int getShopCount() {
        return shopCount;
    }

    /** Keeps the cart's unit count and tells the cart badges (Constant.CART_COUNT_CHANGE). */
    public void setShopCount(int shopCount) {
        this.shopCount = shopCount;
        // Observers are told on every call, even when the count did not change.
        ObserverCenter.notify(shopCount, Constant.CART_COUNT_CHANGE, true);
    }

    public int getTotalCount(List<CartBean> goods) {
        // Counting is done by AccountInfoConfig; this only forwards the list.
        return accountInfoConfig.getTotalCount(goods);
    }

    public void switchToMainActivity() {
        baseConfig.switchToMainActivity();
    }
}
