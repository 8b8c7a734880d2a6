/*
 * Shared app helpers: short toasts, delayed keyboard display, checking whether the logged-in phone
 * has a stored lock password, building a timestamped authorization string, reflective method
 * calls, and phone and password format checks with phone masking.
 */
package com.org.meiqireferrer.utils;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.db.dao.DAOUserLock;
import com.org.meiqireferrer.db.model.UserLock;
import com.org.meiqireferrer.global.MyApplication;
import com.zenvetia.commons.log.Logger;
import com.zenvetia.commons.log.LoggerFactory;
import com.zenvetia.framework.util.StringUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicUtil {

    private static Logger logger = LoggerFactory.getLogger(PublicUtil.class);
    public static final String CURRENT_LOGIN_MOBILE = "CURRENT_LOGIN_MOBILE";
    public static final String SHARE_LOGO_PWD = "SHARE_LOGO_PWD";
    public static final String SHARE_LOGO_PHONE = "SHARE_LOGO_PHONE";

    /**
     * Uses the application instance as context, so no Activity is needed.
     */
    public static void ShowToast(String content) {
        Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
    }

    public static void alertSoft(final TextView edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        // The keyboard is requested 400 ms later on the Timer's thread, after focus has been
        // taken; the task cancels its timer so it runs once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) edit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
                timer.cancel();

            }
        }, 400);
    }

    /**
     * True only when a stored UserLock whose userid equals the logged-in user's phone has a
     * non-blank lock password; the first match wins, and having no records gives false.
     */
    public static boolean isHasLock(Context context){
        String lockPwd ="";
        List<UserLock> userLocks = DAOUserLock.getInstance(context).quary();
        if (userLocks != null && MyApplication.getInstance().getLoginUser().getPhone()!=null){
        for (int i=0;i<userLocks.size();i++){
            if (MyApplication.getInstance().getLoginUser().getPhone().equals(userLocks.get(i).getUserid())){
                lockPwd = userLocks.get(i).getLockpwd();
                break;
            }
        }
        }
        return StringUtil.isNotBlank(lockPwd);
    }

    public static int getDeviceWidth(){
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

     /* 
     * 创建token
     * @param accessToken
     * @param userId
     * @return
     */
    public static String creatAuthorization(String accessToken, int userId) {
        // Milliseconds since the epoch; the same value goes into the digest input and into the
        // encoded string.
        Long time = (new Date()).getTime();
        String md5 = EncodeAndDecodeUtils.encodeStrMD5(accessToken + userId
                + "AUTH_SALT_PLACEHOLDER" + time);
        // The result is Base64 of "digest_userId_time", e.g. digest_42_<millis> for user 42.
        String authorization = EncodeAndDecodeUtils.encodeStrBase64(md5 + "_"
                + userId + "_" + time);
        return authorization;
    }

    public static int getDeviceHeight(){
        return MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    
    public static void invokeMethod(Object object, String method, Object data) {
        if (object != null) {
            try {
                Class<?> classType = object.getClass();
                // With null data a public no-argument method is looked up; otherwise the lookup
                // uses the data's exact runtime class, so a method declared with a supertype or
                // primitive parameter is not matched. Any failure is printed and ignored.
                if (data == null) {
                    Method inMethod = classType.getMethod(method);
                    inMethod.invoke(object);
                } else {
                    Class<?> dataClassType = data.getClass();
                    Method inMethod = classType.getMethod(method, dataClassType);
                    inMethod.invoke(object, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean verityPhone(String phone){
        // Accepts a 13x, 15x or 18x prefix, or 170 plus one of 0,1,2,5,7,8,9, followed by seven or
        // eight digits.
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(170[0,1,2,5,7,8,9]))\\d{7,8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    
    public static String hidePhone(String phone) {

    	StringBuilder sb = new StringBuilder();
        String strphone ="";
       
    	if (verityPhone(phone)) {
    		 // Keeps the first three digits and everything from index 7, e.g. 13812345678 becomes
    		 // 138****5678; an invalid number returns an empty string.
    		 sb.append(phone.substring(0, 3)).append("****").append(phone.substring(7));
    		 strphone = sb.toString();
		} else {
			 
			Log.e("", "手机号不合法");
			
		}
    	
	
		return strphone;
	}
    
    public static boolean verityPwd(String pwd){
        // The whole input must match, so only 6 to 20 characters from the listed set pass.
        String reg = "[\\w|!|@|#|$|%|^|&|*|+|-|/|_|{|}|[|]|=|~|<|>|?|(|)|.|;|:]{6,20}";
        Pattern  p = Pattern.compile(reg);
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

}
