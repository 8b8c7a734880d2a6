/*
 * Reports whether a package is installed by asking PackageManager for its info. A
 * NameNotFoundException is logged at debug level and makes the result false.
 */
package com.org.meiqireferrer.activity.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.kymjs.kjframe.utils.KJLoger;

public class PackageUtil {
	/** 
	 * 检测某ApK是否安装 
	 */  
	public static boolean isAvilible(Context context, String packagename){  
	    //获取packagemanager  
	    final PackageManager packageManager = context.getPackageManager();  
	    //获取指定包名的包信息  
	    PackageInfo packageInfo = null;
	try {
		    packageInfo = packageManager.getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			KJLoger.debug("该设备未安装高德和百度地图----------");
		}
	  return  packageInfo==null?false:true;
	}  
}
