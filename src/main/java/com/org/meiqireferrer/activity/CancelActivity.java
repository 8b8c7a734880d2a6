/*
 * Abstract base screen that builds its own root view: a vertical layout with a title bar inflated
 * from title_cancel, 48 high via Density.dip2px, above a content area. setContentView(int)
 * inflates the subclass layout into that content area. Each instance registers with ObserverCenter
 * under COLSE_OBSERVER, finishes on any notification and unregisters in onDestroy. The cancel text
 * runs the optional listener and then notifies that key, closing every screen registered for it;
 * the close text only runs the listener.
 */
package com.org.meiqireferrer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.Density;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;

public abstract class CancelActivity extends BaseActivity implements IObserver {
	public LinearLayout MainView = null;
	protected RelativeLayout contentLayout = null;

	View mTitleBar = null;
	View.OnClickListener cancelListener = null;

	private TextView topTv, txtCancel, txtClose;

	public static final String COLSE_OBSERVER = "close_activity";
	public static final int SHOW_CLOSE = 1;
	public static final int SHOW_CANCEL = 2;

	/**
	 * The view tree and title bar are built before super.onCreate, so contentLayout and the title
	 * views already exist whenever setContentView(int), setTitle or setShowButton is called.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		initView();
		initTitleBar();
		initListener();
		ObserverCenter.addObserver(this, COLSE_OBSERVER);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void update(String cmd, Object data) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverCenter.removeObserver(this, COLSE_OBSERVER);
	}

	/**
	 * 替换系统初始的view
	 */
	private void initView() {
		MainView = new LinearLayout(this);
		MainView.setBackgroundColor(Color.rgb(255, 255, 255));
		MainView.setOrientation(LinearLayout.VERTICAL);

		contentLayout = new RelativeLayout(this);

		mTitleBar = getLayoutInflater().inflate(R.layout.title_cancel, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				Density.dip2px(this, 48));
		MainView.addView(mTitleBar, params);

		RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsContent.addRule(RelativeLayout.BELOW, mTitleBar.getId());
		MainView.addView(contentLayout, layoutParamsContent);

		// Uses the two-argument overload, which installs MainView as the root without going
		// through the setContentView(int) override below.
		setContentView(MainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void setContentView(int layoutResID) {
		// Clearing first keeps only the most recently set layout in the content area.
		contentLayout.removeAllViews();
		View mView = getLayoutInflater().inflate(layoutResID, null);
		contentLayout.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void initTitleBar() {
		topTv = (TextView) mTitleBar.findViewById(R.id.topTv);
		txtCancel = (TextView) mTitleBar.findViewById(R.id.textCancel);
		txtClose = (TextView) mTitleBar.findViewById(R.id.textClose);

		initListener();
	}

	/**
	 * 设置取消/关闭按钮的监听器
	 */
	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	private void initListener() {
		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				ObserverCenter.notify("", COLSE_OBSERVER, true);
			}
		});

		txtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * SHOW_CLOSE shows only the close text and SHOW_CANCEL only the cancel text; any other value
	 * leaves both as they are.
	 */
	public void setShowButton(int showType) {
		switch (showType) {
		case SHOW_CLOSE:
			txtCancel.setVisibility(View.GONE);
			txtClose.setVisibility(View.VISIBLE);
			break;
		case SHOW_CANCEL:
			txtCancel.setVisibility(View.VISIBLE);
			txtClose.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes a String, so it overloads rather than overrides Activity.setTitle, and it writes into
	 * the custom title bar's text view.
	 */
	public void setTitle(String title) {
		topTv.setText(title);
	}

	@Override
	public void finish() {
		super.finish();
	}
}
