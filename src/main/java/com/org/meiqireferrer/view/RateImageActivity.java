/*
 * launch packs the URL list, the start index and an isShow flag into the intent for
 * RateImageFragment. initDatas adds that fragment as the content once. Every touch goes first to
 * the listener the fragment registers, then through normal dispatch.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.org.meiqireferrer.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Shows a rating's pictures full screen in RateImageFragment, starting at the tapped one.
 */
public class RateImageActivity extends BaseActivity implements RateImageFragment.SetDispatchTouchEventListener {
	private RateImageFragment.DispatchTouchEventListener dispatchTouchEventListener;

	public static void launch(Context context, ArrayList<String> urls, int position, boolean isShow) {
		Intent intent = new Intent(context, RateImageActivity.class);
		intent.putStringArrayListExtra(RateImageFragment.PARAM_REQUIRED_STRING_ARRAY_LIST_URLS, urls);
		intent.putExtra(RateImageFragment.PARAM_OPTIONAL_INT_DEFAULT_POSITION, position);
		// Unlike the other two extras, "isShow" is a literal key, so whatever reads it must use
		// the same string.
		intent.putExtra("isShow", isShow);
		context.startActivity(intent);
	}

	@Override
	public void initDatas() {
		// Skipping the add when a fragment already fills the slot prevents a second copy, for
		// example after the activity is recreated.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new RateImageFragment()).commit();
		}
	}

	@Override
	public void setDispatchTouchEventListener(RateImageFragment.DispatchTouchEventListener listener) {
		dispatchTouchEventListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dispatchTouchEventListener != null) {
			dispatchTouchEventListener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
