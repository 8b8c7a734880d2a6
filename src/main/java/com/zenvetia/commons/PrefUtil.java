/*
 * Wraps the default SharedPreferences of a Context to store string values with change
 * notification, to detect a first launch from the installed version code, and to hold a
 * guide-shown flag. One instance is created lazily under a class lock and owns the listener list,
 * so every caller of getInstance() shares the same listeners. setValue notifies listeners only
 * after commit() reports success; writes made through the other methods notify no one.
 */
package com.zenvetia.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件工具类，使用单例
 *
 */
public class PrefUtil {

	private static final String VERSION_KEY = "app_version";
	private static final String GUIDE_KEY = "guide_showd";
	private static final String PACKAGE_NAME = "com.maipu.wlan.business";
	private static PrefUtil sInstance;
	/**
	 * Listeners must not add or remove listeners from inside onValueChange, because onChange walks
	 * this list with a for-each loop, which would throw ConcurrentModificationException.
	 */
	private List<OnPrefChangeListener> mListeners = new ArrayList<OnPrefChangeListener>();

	private PrefUtil() {
	}

	public static synchronized PrefUtil getInstance() {
		if (null == sInstance) {
			sInstance = new PrefUtil();
		}
		return sInstance;
	}

	public void addListener(OnPrefChangeListener l) {
		mListeners.add(l);
	}

	public void removeListener(OnPrefChangeListener l) {
		mListeners.remove(l);
	}

	public void clearAllListener() {
		mListeners.clear();
	}

	/**
	 * 设置
	 */
	public boolean setValue(String key, String value, Context obj) {
		boolean result = false;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(obj);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		boolean comited = editor.commit();
		if (comited) {
			onChange(key, value);
			result = true;
		}
		return result != false;
	}

	public String getValue(String key, Context obj) {
		// A missing key reads as an empty string, not null.
		return PreferenceManager.getDefaultSharedPreferences(obj).getString(key, "");
	}

	private void onChange(String key, String value) {
		if (null != mListeners && mListeners.size() > 0) {
			for (OnPrefChangeListener l : mListeners) {
				if (null != l) {
					l.onValueChange(key, value);
				}
			}
		}
	}

	/** 判断是否是第一次 */
	public boolean isFirstLaunch(Context context) {
		// Returns true once for each rise in versionCode: the stored value starts at 0, so the
		// first call after install or upgrade stores the new code and returns true, and later
		// calls return false; a missing package also returns false.
		boolean isFirst = false;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			// 获取当前应用版本信息
			PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			int currentVersion = info.versionCode;
			int lastVersion = pref.getInt(VERSION_KEY, 0);
			if (currentVersion > lastVersion) {
				// The new code is committed before returning true, so the next call compares
				// against it and returns false.
				pref.edit().putInt(VERSION_KEY, currentVersion).commit();
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isFirst;
	}

	public boolean setGuideShowd(Context ctx, boolean isShowed) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		return pref.edit().putBoolean(GUIDE_KEY, isShowed).commit();
	}

	public boolean isGuideShowd(Context ctx) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		return pref.getBoolean(GUIDE_KEY, false);
	}

	public interface OnPrefChangeListener {
		void onValueChange(String key, String value);
	}
}
