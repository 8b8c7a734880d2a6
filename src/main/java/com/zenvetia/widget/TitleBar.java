/*
 * Wraps a title bar layout found by id in an activity or a parent view, and holds its left, middle
 * and right text views. A click on the left view calls leftCallback, or, when none is set, the
 * activity's back handling. A click on the right view calls only rightCallback. The other methods
 * set text, colors, icons, visibility and background on those views.
 */
package com.zenvetia.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zenvetia.commons.Callback;
import com.zenvetia.framwork.R;

/**
 * 自定义标题栏
 *
 **/
public class TitleBar implements View.OnClickListener {

	private Activity mActivity;
	private View layout;
	private TextView leftTvBack;
	private TextView rightTvMenu;
	private TextView midTitle;
	private Callback<Object> leftCallback;
	private Callback<Object> rightCallback;

	/**
	 * @param activity
	 *            显示标题栏的活动
	 * @param leftVisible
	 *            左边视图
	 * @param midVisible
	 *            中间视图
	 * @param rightVisible
	 *            右边视图
	 */
	public TitleBar(Activity activity, int leftVisible, int midVisible, int rightVisible) {
		super();
		mActivity = activity;
		// These ids must exist in the activity's content view. A missing one leaves a null field,
		// which fails at setOnClickListener.
		layout = activity.findViewById(R.id.titlebar_layout);
		leftTvBack = (TextView) activity.findViewById(R.id.titlebar_left_tv);
		rightTvMenu = (TextView) activity.findViewById(R.id.titlebar_right_tv);
		midTitle = (TextView) activity.findViewById(R.id.titlebar_midtitle);
		leftTvBack.setOnClickListener(this);
		rightTvMenu.setOnClickListener(this);

		// The visibility arguments go straight to View.setVisibility, so they take View.VISIBLE,
		// View.INVISIBLE or View.GONE.
		setLeftVisible(leftVisible);
		setMiddleVisible(midVisible);
		setRightVisible(rightVisible);
	}

	/**
	 * @param activity
	 *            显示标题栏的活动
	 * @param viewParent
	 *            包含标题栏的view
	 * @param leftVisible
	 *            左边视图
	 * @param midVisible
	 *            中间视图
	 * @param rightVisible
	 *            右边视图
	 */
	public TitleBar(Activity activity, View viewParent, int leftVisible, int midVisible, int rightVisible) {
		super();
		mActivity = activity;
		// Works like the other constructor, but searches for the ids under viewParent. The
		// activity is still used for resources and for back handling.
		layout = viewParent.findViewById(R.id.titlebar_layout);
		leftTvBack = (TextView) viewParent.findViewById(R.id.titlebar_left_tv);
		rightTvMenu = (TextView) viewParent.findViewById(R.id.titlebar_right_tv);
		midTitle = (TextView) viewParent.findViewById(R.id.titlebar_midtitle);
		leftTvBack.setOnClickListener(this);
		rightTvMenu.setOnClickListener(this);

		setLeftVisible(leftVisible);
		setMiddleVisible(midVisible);
		setRightVisible(rightVisible);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.titlebar_left_tv) {
			// Callbacks receive null as their argument. With no leftCallback set, a left click
			// acts like the back key through onBackPressed.
			if (leftCallback == null) {
				back();
			} else {
				leftCallback.onSuccess(null);
			}
		} else if (id == R.id.titlebar_right_tv) {
			if (rightCallback != null) {
				rightCallback.onSuccess(null);
			}
		}
	}

	private void back() {
		mActivity.onBackPressed();
	}

	/** 设置标题 */
	public void setTitleName(String name) {
		midTitle.setText(name);
	}

	/** 设置title的颜色 */
	public void setTitleColor(int color) {
		// color is a color resource id, resolved through the activity's resources. A raw color
		// value such as 0xFF000000 would be looked up as a resource id instead, and getColor
		// throws Resources.NotFoundException when no such resource exists.
		midTitle.setTextColor(mActivity.getResources().getColor(color));
	}

	/** 获取标题 */
	public String getTitleName() {
		return midTitle.getText().toString();
	}

	/**
	 * 右边的视图是否可见
	 *
	 * @param type
	 */
	public void setRightVisible(int type) {
		rightTvMenu.setVisibility(type);
	}

	/**
	 * 左边的视图是否可见
	 *
	 * @param type
	 */
	public void setLeftVisible(int type) {
		leftTvBack.setVisibility(type);
	}

	/**
	 * 中间的视图是否可见
	 *
	 * @param type
	 */
	public void setMiddleVisible(int type) {
		midTitle.setVisibility(type);
	}

	/**
	 * 设置titlebar布局的颜色
	 *
	 * @param colorResId
	 */
	public void setLayoutBackgroundColor(int colorResId) {
		layout.setBackgroundColor(mActivity.getResources().getColor(colorResId));
	}

	/**
	 * 根据资源的id设置titlebar的背景
	 *
	 * @param resId
	 */
	public void setLayoutBackgroundRes(int resId) {
		layout.setBackgroundResource(resId);
	}

	/**
	 * 设置左边文字
	 *
	 * @param text
	 */
	public void setLeftText(String text) {
		leftTvBack.setText(text);
	}

	/**
	 * 设置右边文字
	 *
	 * @param text
	 */
	public void setRightText(String text) {
		rightTvMenu.setText(text);
	}

	/**
	 * 设置左边的图片
	 *
	 * @param resId
	 */
	public void setLeftDrawable(int resId) {
		Drawable drawable = mActivity.getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing without bounds, so the bounds are first set to the
		// drawable's minimum size. The icon sits to the left of the text.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		leftTvBack.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 设置右边的图片
	 *
	 * @param resId
	 */
	public void setRightDrawable(int resId) {
		Drawable drawable = mActivity.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Sized the same way as in setLeftDrawable, with the icon placed to the right of the text.
		rightTvMenu.setCompoundDrawables(null, null, drawable, null);
	}

	public Callback<Object> getLeftCallback() {
		return leftCallback;
	}

	public void setLeftCallback(Callback<Object> leftCallback) {
		this.leftCallback = leftCallback;
	}

	public Callback<Object> getRightCallback() {
		return rightCallback;
	}

	public void setRightCallback(Callback<Object> rightCallback) {
		this.rightCallback = rightCallback;
	}

	public View getLayout() {
		return layout;
	}

	public void setLayout(View layout) {
		// Only the field changes. Later background setters affect the new view, and the old view
		// keeps its current background.
		this.layout = layout;
	}

	public TextView getLeftTvBack() {
		return leftTvBack;
	}

	public void setLeftTvBack(TextView leftTvBack) {
		// The new view is not given this class as its click listener. Only the field used by the
		// text, icon and visibility setters changes.
		this.leftTvBack = leftTvBack;
	}

	public TextView getRightTvMenu() {
		return rightTvMenu;
	}

	public void setRightTvMenu(TextView rightTvMenu) {
		this.rightTvMenu = rightTvMenu;
	}

	public TextView getMidTitle() {
		return midTitle;
	}

	public void setMidTitle(TextView midTitle) {
		this.midTitle = midTitle;
	}

}
