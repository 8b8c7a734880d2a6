/*
 * Base for a screen section that inflates its own layout for a BaseActivity, binds annotated view
 * fields, and then lets the subclass set up its views, all within the constructor.
 */
package com.org.meiqireferrer.moduleholder;

import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.ui.BaseActivity;
import com.zenvetia.widget.TitleBar;

public abstract class BaseModuleHolder {

	protected BaseActivity mContext;
	protected LayoutInflater mInflater;
	protected View mRootView;
	protected MyApplication application = null;

	public BaseModuleHolder(BaseActivity act) {
		application = (MyApplication) act.getApplication();
		mContext = act;
		mInflater = LayoutInflater.from(mContext);
		// getLayoutId here and initViews below run from the constructor before any subclass field
		// initializers, so overrides must not rely on subclass fields. With a null parent, the
		// root view is not attached to anything.
		mRootView = mInflater.inflate(getLayoutId(), null, false);
		// Injection looks views up inside mRootView, so it must come after inflation and before
		// initViews, which may use the injected fields.
		ViewUtils.inject(this, mRootView);
		initViews();
	}

	protected abstract void initViews();

	protected abstract int getLayoutId();

	/**
	 * 获得titleBar
	 */
	public TitleBar getTitleBar(String title){

		TitleBar tb=new TitleBar(mContext, mRootView,0,0,View.GONE);
		tb.setLayoutBackgroundColor(R.color.white);
		tb.setLeftText("");
		tb.setTitleName(title);
		tb.setTitleColor(R.color.text_black);
		tb.setLeftDrawable(R.drawable.ic_back);
		return tb;
	}

	public boolean isHasCityData(){
		return !application.getOptions1Items().isEmpty();
	}


	public BaseActivity getContext() {
		return mContext;
	}

	public View getRootView() {
		return mRootView;
	}
}
