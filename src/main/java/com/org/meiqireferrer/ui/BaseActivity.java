/*
 * Base for the app's activities. onCreate registers each instance in the application's activity
 * list, injects annotated views, then calls the overridable hooks in a fixed order, catching any
 * exception so creation still completes. It also adds push/pop transitions to starting and
 * finishing, reports resume and pause to the analytics agent, and offers login checks and
 * loading-dialog and toast helpers.
 */
package com.org.meiqireferrer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.global.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.zenvetia.widget.CommonLogdingDialog;

public abstract class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	protected Context mContext;

	protected CommonLogdingDialog mLoadingDlg;
	protected TextView title;
	protected MyApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Set before the hooks run, so subclasses can use mContext and mLoadingDlg inside
			// createViews through initDatas.
			mContext = this;
			mLoadingDlg = new CommonLogdingDialog(mContext);

			application = (MyApplication) getApplication();
			application.baseConfig.activityList.add(this);

			// Injection runs before createViews, so hook code can rely on already injected fields.
			ViewUtils.inject(this);
			// 加载布局--子类复写
			createViews();
			// 获取控件实例--子类复写
			findViews();
			// 添加监听--子类复写
			setListeners();
			// 初始化数据--子类复写
			initDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载布局
	 */
	public void createViews() {

	}

	/**
	 * 获取控件实例
	 */
	public void findViews() {
	}

	/**
	 * 添加监听
	 */
	public void setListeners() {

	}

	/**
	 * 初始化数据
	 */
	public abstract void initDatas();

	/**
	 * 通过Class跳转界面
	 **/
	protected void startActivityByClass(Class cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		// Every start from this activity, including gotoActivity, which goes through mContext
		// (this activity), gets the push animation.
		super.startActivity(intent);
		overridePendingTransition(R.anim.window_push_enter,
				R.anim.window_push_exit);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.window_push_enter,
				R.anim.window_push_exit);
	}

	@Override
	public void finish() {
		super.finish();
		// Finishing uses the pop pair, the reverse of the push animation used when starting.
		overridePendingTransition(R.anim.window_pop_enter,
				R.anim.window_pop_exit);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean isAnonymousUser(){
		// True when nobody is logged in or the logged-in user's role is "anonymous_user"; isLogin,
		// by contrast, is true for any non-null user, anonymous role included.
		return application.getLoginUser() == null || "anonymous_user".equals(application.getLoginUser().getUserRole());
	}
	/**
	 * 判断是否有城市数据
	 */
	public boolean isHasCityData(){
		return !application.getOptions1Items().isEmpty();
	}
	/**
	 * 显示加载对话框
	 */
	public void showLoadingDialog() {
		try {
			// Failures while showing or dismissing the dialog are printed and swallowed, so
			// callers never see an exception.
			mLoadingDlg.showWithAnimation("数据加载中...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoadingDialog(String msg) {
		try {
			mLoadingDlg.showWithAnimation(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void dismissLoadingDialog() {
		try {
			mLoadingDlg.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断是否登录
	 */
	public boolean isLogin(){
		return application.getLoginUser()!=null;
	}
	
	public void showToast(String msg) {
		// Uses the application context, so the toast is not tied to this activity's lifetime.
		Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public <T>void gotoActivity(Class<T> className){
		Intent intent = new Intent(mContext,className);
		mContext.startActivity(intent);
	}

}
