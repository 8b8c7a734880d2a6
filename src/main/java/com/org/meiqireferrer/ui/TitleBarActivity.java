/*
 * Wraps each subclass's content under a shared 48dp title bar. The vertical layout is built before
 * BaseActivity.onCreate runs, so setContentView(int) calls made in the base hooks land in the
 * content area below the bar. The back image runs an optional cancel listener and then
 * onBackPressed. The right slot shows either a text action or an image action, never both.
 */
package com.org.meiqireferrer.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.utils.Density;

public abstract class TitleBarActivity extends BaseActivity {
	public LinearLayout MainView = null;
	protected RelativeLayout contentLayout = null;
	View mTitleBar = null;
	
	private ImageView imgBack;	
	private TextView topTv;
		
	private ImageView imgRight;
	private TextView txtRight;
	private View.OnClickListener cancelListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because the base hooks may call setContentView(int),
		// which needs contentLayout to exist.
		initView();
		initTitleBar();
		initListener();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		MainView = new LinearLayout(this);
		MainView.setBackgroundColor(Color.rgb(255, 255, 255));
		MainView.setOrientation(LinearLayout.VERTICAL);

		contentLayout = new RelativeLayout(this);
		mTitleBar = (View) this.getLayoutInflater().inflate(R.layout.title_bar,
				null);
	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Density.dip2px(this,
								48));
		// 48 is converted from dp to pixels, so the bar has the same physical height across screen
		// densities.
		MainView.addView(mTitleBar, params);

		RelativeLayout.LayoutParams layoutParamsContent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsContent.addRule(RelativeLayout.BELOW, mTitleBar.getId());
		MainView.addView(contentLayout, layoutParamsContent);

		// The root view is the whole MainView, so setContentView(int) below fills only the content
		// area.
		setContentView(MainView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	@Override
	public void setContentView(int id) {
		// Removes the previous children, so each call replaces the content rather than stacking
		// it.
		contentLayout.removeAllViews();
		View view = this.getLayoutInflater().inflate(id, null);
		contentLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	public  void initTitleBar(){
		imgBack = (ImageView)mTitleBar.findViewById(R.id.imgBack);
		topTv  = (TextView)mTitleBar.findViewById(R.id.topTv);
		imgRight  = (ImageView)mTitleBar.findViewById(R.id.imgRight);
		txtRight  = (TextView)mTitleBar.findViewById(R.id.textRight);
		initListener();
	}
	/**
	 * 取消按钮事件响应
	 */
	public void setCancelListener(View.OnClickListener listener){
		cancelListener = listener;
	}
	private void initListener() {
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel listener runs first and cannot stop the back action that follows it.
				if (cancelListener != null) { 
					cancelListener.onClick(v);
				}
				onBackPressed();
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public void setTitle(String title){
		topTv.setText(title);
	}
	public void setBackVisible(int visible){
		imgBack.setVisibility(visible);
	}
	public void setActionRightText(String actionName,
				View.OnClickListener listener) {
		// Hides the image action so only the text is shown; with a null listener the text is
		// hidden too and nothing remains visible.
		imgRight.setVisibility(View.GONE);
			if (listener==null) {
				txtRight.setVisibility(View.GONE);
			} else {
				txtRight.setText(actionName);
				txtRight.setVisibility(View.VISIBLE);
				txtRight.setOnClickListener(listener);
			}
	}
	public void setActionRightImg(int imgRes, View.OnClickListener listener) {
			// Same as the text variant with roles swapped: text hidden, and the image hidden as
			// well when the listener is null.
			txtRight.setVisibility(View.GONE);
			if (listener==null) {
				imgRight.setVisibility(View.GONE);
			}else{
				imgRight.setImageResource(imgRes);
				imgRight.setVisibility(View.VISIBLE);
				imgRight.setOnClickListener(listener);
			}
	}
	

}
