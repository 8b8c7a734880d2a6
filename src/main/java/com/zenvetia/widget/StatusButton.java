/*
 * Button with a transparent background that toggles between a normal look and a selected look by
 * swapping the icon above its text and the text color. The icon and color setters reapply the
 * current state, so they can be called before or after setStatusSelected.
 */
package com.zenvetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class StatusButton extends Button {

	private boolean mSelected = false;

	/**
	 * Both colors default to 0, which as an ARGB value is fully transparent text until
	 * setTextColors runs.
	 */
	private int mColorNormal;
	private int mColorSelected;

	private Drawable mDrawableNormal;
	private Drawable mDrawableSelected;

	public StatusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public StatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public StatusButton(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public void setStatusSelected(boolean selected) {
		mSelected = selected;

		if (selected) {
			// The drawable goes in the top slot, sized to its intrinsic bounds. A null drawable
			// removes the icon.
			setCompoundDrawablesWithIntrinsicBounds(null, mDrawableSelected, null, null);
			setTextColor(mColorSelected);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, mDrawableNormal, null, null);
			setTextColor(mColorNormal);
		}
	}

	public boolean isStatusSelected() {
		return mSelected;
	}

	public void setIconDrawables(Drawable normal, Drawable selected) {
		mDrawableNormal = normal;
		mDrawableSelected = selected;
		setStatusSelected(mSelected);
	}

	public void setTextColors(int normal, int selected) {
		mColorNormal = normal;
		mColorSelected = selected;
		setStatusSelected(mSelected);
	}
}
